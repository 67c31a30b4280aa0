package app.ble.session

/** Runs its commands in order; the first failed result ends the batch, else the last result is its result. */
class CommandBatch(private val commands: List<Stage>) : Stage {
    override fun execute(): Stoppable {
        var result: Stoppable = StaticStoppable(true)
        for (command in commands) {
            result = command.execute()
            if (!result.isStopped) {
                return result
            }
        }
        return result
    }
}
