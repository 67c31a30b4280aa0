package app.ble.session

import com.assaabloy.seos.access.Session

/** Runs a block with an open session, then hands the session to the closer, also when the block fails. */
object SessionRunner {
    fun <T> runWith(session: Session, closer: (Session) -> Unit, block: () -> T): T {
        try {
            return block()
        } finally {
            closer(session)
        }
    }
}

/** Closes the session. */
object SessionHandler : (Session) -> Unit {
    override fun invoke(session: Session) {
        session.close()
    }
}
