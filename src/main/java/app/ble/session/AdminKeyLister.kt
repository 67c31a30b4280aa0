/*
 * Lists the mobile keys held by a key registry through a secure-element admin session. Both public
 * getters go through loadMobileKeys, which differ only in the flag given to SessionKeyMapper.
 * queryAdfMetadata runs one list-ADF command on a session the caller already opened and returns
 * its response as an Oid-to-Metadata map.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionException
import com.assaabloy.seos.access.commands.Commands
import com.assaabloy.seos.access.domain.Metadata
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.util.SeosException

class AdminKeyLister(val secureElement: KeyRegistry) {

    internal fun queryAdfMetadata(
        adminSession: Session,
        includePreviousVersion: Boolean
    ): Map<Oid, Metadata> =
        try {
            val listAdfCommand = Commands.listAdf(true, includePreviousVersion)
            val commandResult = adminSession.execute(listAdfCommand)
            // The command result is checked before its data is read, so a failed command is not
            // cast as a map.
            CommandResultChecker.checkResult(
                commandResult,
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.еее0435043504350435(
                    "",
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db59).toChar(),
                    (u3acu3d3u3d3u3acu3acu3acu3ac.Ѐ0400Ѐ04000400Ѐ0400() xor 0xc711b707.toInt()).toChar()
                )
            )
            val responseData: Any = commandResult.responseData()
            // The generic cast is unchecked; a non-map response throws ClassCastException, which
            // the general catch turns into UNKNOWN_ERROR.
            responseData as Map<Oid, Metadata>
        } catch (e: SeosException) {
            // SEOS failures become SecureElementException; this throw is not caught by the next
            // catch.
            throw SecureElementException(
                u3ccu3ccu3c5u3ccu3c5u3c5u3c5.ее04350435043504350435(
                    "",
                    (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0a1.toInt()).toChar(),
                    (u3acu3acu3d3u3acu3acu3acu3ac.ЀЀ04000400ЀЀ0400() xor 0x9c93e0ac.toInt()).toChar(),
                    (u3acu3acu3acu3d3u3acu3acu3ac.ЀЀ0400Ѐ0400Ѐ0400() xor 0x7419db75).toChar()
                ),
                e
            )
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.UNKNOWN_ERROR, e)
        }

    /**
     * Every key is collected with the admin session parameters, whichever flag is passed.
     */
    @Throws(SessionException::class)
    private fun loadMobileKeys(useAdminSession: Boolean): List<MobileKey> =
        collectMobileKeys(
            secureElement,
            MobileKeys.ADMIN_SESSION_PARAMS,
            SessionKeyMapper(this, useAdminSession)
        )

    @Throws(SessionException::class)
    fun getMobileKeys(): List<MobileKey> = loadMobileKeys(false)

    /**
     * Same as getMobileKeys except that SessionKeyMapper gets true.
     */
    @Throws(SessionException::class)
    fun getAdminMobileKeys(): List<MobileKey> = loadMobileKeys(true)
}
