package app.ble.session

// Check if session passes predicate with current element
internal class SessionCheck(
    private val element: Any,
    private val session: SessionSupport,
    private val params: Function0<Unit>,
    private val predicate: Function1<Any, Boolean>
) : Function0<Boolean> {

    override fun invoke(): Boolean {
        return predicate(element) as Boolean
    }
}
