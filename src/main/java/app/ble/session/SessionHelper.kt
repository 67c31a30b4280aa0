package app.ble.session

import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionException
import com.assaabloy.seos.access.SessionParameters

/**
 * Opens a session on the secure element and runs [block] with it.
 */
@Throws(SessionException::class)
fun <T> KeyRegistry.useSession(
    parameters: SessionParameters,
    block: Session.() -> T
): T {
    val session = openSession(parameters)
    return SessionRunner.runWith(session, SessionHandler) { session.block() }
}
