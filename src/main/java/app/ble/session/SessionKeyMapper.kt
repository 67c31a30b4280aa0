/*
 * Maps a session to mobile keys. It fetches ADF metadata through the lister, passing the flag, and
 * builds one MobileKey per entry from the OID, its metadata and its secure-element key number.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.domain.Metadata
import com.assaabloy.seos.access.domain.Oid

class SessionKeyMapper(
    private val lister: AdminKeyLister,
    private val flag: Boolean
) : Function1<Session, List<MobileKey>> {

    override fun invoke(session: Session): List<MobileKey> {
        // The lookup is rebuilt on each call from the lister's current secure element.
        val secureMapper = KeyNumberLookupFunction(
            KeyNumberLookup(lister.secureElement)
        )
        val metaMap: Map<Oid, Metadata> =
            lister.queryAdfMetadata(session, flag)

        val out = java.util.ArrayList<MobileKey>(metaMap.size)
        for ((adf, meta) in metaMap.entries) {
            val struct = secureMapper.invoke(adf)
            out.add(
                MobileKey(
                    adf,
                    meta,
                    struct
                )
            )
        }
        return out
    }
}
