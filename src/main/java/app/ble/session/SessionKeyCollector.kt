package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionParameters

/** Lists the mobile keys (the ADFs) seen through an admin session. */
class SessionKeyCollector(
    private val lister: AdminKeyLister,
    private val includePreviousVersion: Boolean
) : (Session) -> List<MobileKey> {
    override fun invoke(session: Session): List<MobileKey> =
        lister.queryAdfMetadata(session, includePreviousVersion).keys.filterNotNull().map { MobileKey(it) }
}

/** Opens a session on the secure element, collects from it and closes it. */
fun <T> collectMobileKeys(registry: KeyRegistry, parameters: SessionParameters, collector: (Session) -> T): T {
    val session = registry.openSession(parameters)
    try {
        return collector(session)
    } finally {
        session.close()
    }
}
