/*
 * Tests a session, returning true exactly when it reports itself open.
 */
package app.ble.session

import com.assaabloy.seos.access.Session

object SessionOpenPredicate : (Session) -> Boolean {
    override fun invoke(session: Session): Boolean = session.isOpen
}
