package app.ble.session

import com.assaabloy.seos.access.Session

// Runs the wrapped operation with the captured session, ignoring the passed one
internal class SessionInvoker(
    private val operation: Function1<Session, Any?>,
    private val session: Session
) : Function1<Session, Any?> {

    override fun invoke(sessionArg: Session): Any? {
        return operation(session)
    }
}
