/*
 * Function object that reports whether a given reader session is still open.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.session.ReaderSession

object SessionOpenCheck : (ReaderSession) -> Boolean {
    override fun invoke(readerSession: ReaderSession): Boolean = readerSession.isSessionOpen
}
