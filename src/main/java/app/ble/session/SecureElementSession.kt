/*
 * Wraps a Session so that closing it also closes the paired ReaderSession, while every other call
 * goes straight to the wrapped session.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.commands.Command
import com.assaabloy.seos.access.commands.CommandResult
import com.assaabloy.seos.access.domain.SelectionResult

class SecureElementSession(
    private val session: Session,
    private val readerSession: ReaderSession
) : Session {

    override fun close() {
        // The session is closed first, so if its close throws, readerSession stays open.
        session.close()
        readerSession.close()
    }

    override fun execute(command: Command<*>): CommandResult =
        session.execute(command)

    override fun isOpen(): Boolean =
        session.isOpen

    override fun reSelect(sessionParameters: SessionParameters) {
        session.reSelect(sessionParameters)
    }

    override fun selectionResult(): SelectionResult =
        session.selectionResult()
}
