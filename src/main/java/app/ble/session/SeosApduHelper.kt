package app.ble.session

import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants

/** How the phone's Seos applet answers a reader's SELECT. */
object SeosApduHelper {
    private const val MIN_AID_LENGTH = 5
    private const val MAX_AID_LENGTH = 16

    /** The Seos applet's AID, or a leading part of it (partial selection). */
    @JvmStatic
    fun isSeosAid(aid: ByteArray): Boolean {
        val seosAid = SeosConstants.getSeosAppletAid()
        return aid.size in MIN_AID_LENGTH..seosAid.size && seosAid.copyOf(aid.size).contentEquals(aid)
    }

    /** ISO/IEC 7816-4 AIDs are 5 to 16 bytes long. */
    @JvmStatic
    fun isValidAid(aid: ByteArray): Boolean = aid.size in MIN_AID_LENGTH..MAX_AID_LENGTH

    /** The answer to a successful SELECT: a file control information template naming the AID the reader selected. */
    @JvmStatic
    fun getSelectAidResponse(aid: ByteArray): ApduResult =
        ApduResult(byteArrayOf(0x6F, (aid.size + 2).toByte(), 0x84.toByte(), aid.size.toByte()) + aid, StatusWord.NO_ERROR)
}
