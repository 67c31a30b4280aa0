/*
 * Persists a byte seed in SharedPreferences: it reads the stored hex string if one exists, and
 * otherwise creates, saves and returns new bytes. readFromFile just routes to loadOrCreateSeed, so
 * both give the same result.
 */
package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.HexUtils

/**
 * Keeps random bytes in SharedPreferences as a hex string.
 *
 * Reads return the stored bytes when present; otherwise fresh bytes are generated via
 * [generateRandomBytes], stored, and returned. A failed `commit()` raises [ApiException].
 */
class SeedStorage(
    context: Context,
    private val preferences: SharedPreferences,
) :
    AndroidContextHolder(context) {

    override fun readFromFile(): ByteArray {
        return loadOrCreateSeed()
    }

    fun loadOrCreateSeed(): ByteArray {
        val stored = preferences.getString(
            StringDecoder.decodeB(
                "",
                (KeyMaskSource.maskKey() xor 0x7419DB6C).toChar(),
                (CharKeyD.secondKey() xor 0xC711B746.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xC711B706.toInt()).toChar(),
            ),
            null,
        )
        // getString returns the null default only when nothing is stored under the key, so any
        // stored string is parsed as hex here.
        if (stored != null) {
            return HexUtils.toBytes(stored)
        }
        val seed = generateRandomBytes()
        val editor = preferences.edit()
        val hex = HexUtils.toHex(seed)
        // commit() writes synchronously and reports success as a boolean, which the next check
        // relies on; apply() would give no result to test.
        val committed = editor.putString(
            StringDecoder.decodeB(
                "",
                (CharKeyD.secondKey() xor 0xC711B747.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0xE70F876D.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0xE70F872F.toInt()).toChar(),
            ),
            hex,
        ).commit()
        // Bytes that failed to persist are never returned to the caller.
        if (!committed) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED)
        }
        return seed
    }

    companion object {
        @JvmField
        val IDENTIFIER: String = StringDecoder.decodeB(
            "",
            (KeyMaskSource.maskKey() xor 0x7419DB3D).toChar(),
            (ConstantsB.firstKey() xor 0x9C93E050.toInt()).toChar(),
            (CharKeyD.secondKey() xor 0xC711B706.toInt()).toChar(),
        )
    }
}
