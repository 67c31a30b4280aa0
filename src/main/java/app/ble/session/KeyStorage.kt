package app.ble.session

/** Schedules reading back the keys on the secure element through the command dispatcher. */
class KeyStorage(
    private val dispatcher: CommandDispatcher,
    private val settings: AppSettings,
    private val registry: KeyRegistry
) {
    private val readback = object : Stage {
        override fun execute(): Stoppable {
            AdminKeyLister(registry).getMobileKeys()
            return StaticStoppable(true)
        }
    }

    fun scheduleReadback() {
        dispatcher.scheduleStage(readback)
    }

    fun scheduleNextReadback() {
        dispatcher.runStage(readback)
    }
}
