/*
 * A stateless function object that closes whichever Session it is invoked with.
 */
package app.ble.session

import com.assaabloy.seos.access.Session

object SessionCloseFunction : (Session) -> Unit {
    override fun invoke(session: Session) {
        closeSession(session)
    }

    fun closeSession(session: Session) {
        session.close()
    }
}
