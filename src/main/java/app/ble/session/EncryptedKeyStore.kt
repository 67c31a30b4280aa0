/*
 * Moves a 16-byte secret from a context-managed file into encrypted shared preferences and reports
 * the outcome as a connect state. connectState makes a reflective call on the context with
 * keyAlias and reads exactly 16 bytes from the FileInputStream it returns. It saves them as hex
 * through openPreferences, then makes a second reflective call with the same name. The state is
 * SKIP when the file is absent, FAIL when the commit fails, and ADD otherwise. Any other failure
 * is rethrown as an ApiException.
 */
package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.HexUtils
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * errorHandler receives an ErrorEvent only for security and I/O failures in connectState, before
 * they are rethrown.
 */
class EncryptedKeyStore(
    private val context: Context,
    private val errorHandler: Accumulator
) : ConnectStateProvider {

    private val logger: Logger = LoggerFactory.getLogger(EncryptedKeyStore::class.java)

    /**
     * The one name passed to both reflective calls, so both act on the same file.
     */
    private val keyAlias: String = StringDecoder.decodeText("",(CharMaskTertiary.mask() xor 0xe70f87be.toInt()).toChar(),(CharMaskTertiary.mask() xor 0xe70f8728.toInt()).toChar())

    override fun connectState(): ConnectStateProvider.ConnectState {
        return try {
            (try {
                // The method is looked up with a single parameter of the class loaded here and
                // invoked on context with keyAlias; its result is cast to FileInputStream and
                // closed by use.
                Class.forName(StringDecoder.decodeText("",(CharMaskSecondary.mask() xor 0xc711b706.toInt()).toChar(),(CharMaskPrimary.mask() xor 0x7419db75).toChar()))
                    .getMethod(StringDecoder.decodeText("",(CharMaskSecondary.mask() xor 0xc711b7fa.toInt()).toChar(),(CharMaskPrimary.mask() xor 0x7419db7c).toChar()), Class.forName(StringDecoder.decodeText("",(CharMaskQuaternary.mask() xor 0x9c93e0b4.toInt()).toChar(),(CharMaskSecondary.mask() xor 0xc711b700.toInt()).toChar())))
                    .invoke(context, keyAlias)
            } catch (e: InvocationTargetException) {
                // Unwrapping the cause lets a FileNotFoundException reach the SKIP branch instead
                // of arriving as an InvocationTargetException.
                throw e.cause!!
            } as FileInputStream).use { inputStream ->
                val secretBytes = ByteArray(16)
                // read can return fewer bytes, or -1 on an empty file; any count other than 16
                // throws, and the outer catch turns it into DATA_STORAGE_ENCRYPTION_FAILED.
                if (inputStream.read(secretBytes) != 16) {
                    throw ApiException(InternalErrorCode.INTERNAL_ERROR, StringDecoder.decodeText("",(CharMaskTertiary.mask() xor 0xe70f876f.toInt()).toChar(),(CharMaskSecondary.mask() xor 0xc711b739.toInt()).toChar(),(CharMaskSecondary.mask() xor 0xc711b707.toInt()).toChar()))
                }

                // Store the secret in shared preferences
                openPreferences(context).edit()
                    .putString(StringDecoder.decodeText("",(CharMaskQuaternary.mask() xor 0x9c93e029.toInt()).toChar(),(CharMaskQuaternary.mask() xor 0x9c93e0d8.toInt()).toChar()), HexUtils.toHex(secretBytes))
                    .commit().let { success ->
                        if (!success) return ConnectStateProvider.ConnectState.FAIL
                        // commit is synchronous, so a false result returns FAIL before the second
                        // call runs. With the initial seeds, 6*(1+6)=42 and 42 rem 2=0, so the
                        // reset is skipped.
                        if ((seedA * (seedC + seedA)).rem(seedB) != 0) {
                            seedA = defaultSeed()
                            seedC = 91
                        }
                    }

                // Second reflective call on the context with the same file name; its Boolean result is not used
                return try {
                    Class.forName(StringDecoder.decodeText("",(CharMaskPrimary.mask() xor 0x7419db2c).toChar(),(0x7419db7c xor CharMaskPrimary.mask()).toChar(),(CharMaskQuaternary.mask() xor 0x9c93e0dd.toInt()).toChar()))
                        .getMethod(StringDecoder.decodeText("",(CharMaskPrimary.mask() xor 0x7419db03).toChar(),(CharMaskQuaternary.mask() xor 0x9c93e0cc.toInt()).toChar(),(CharMaskTertiary.mask() xor 0xe70f872e.toInt()).toChar()), Class.forName(StringDecoder.decodeText("",(CharMaskSecondary.mask() xor 0xc711b7d4.toInt()).toChar(),(CharMaskPrimary.mask() xor 0x7419db0f).toChar(),(0xe70f872e.toInt() xor CharMaskTertiary.mask()).toChar())))
                        .invoke(
                        context,
                        keyAlias
                    ) as Boolean
                    // ADD is reached only after the commit succeeded and the second call returned
                    // without throwing.
                    ConnectStateProvider.ConnectState.ADD
                } catch (e: InvocationTargetException) {
                    // Same unwrapping as the first call, so its real exception reaches the outer
                    // handlers.
                    throw e.cause!!
                }
            }
        } catch (e: FileNotFoundException) {
            // A missing file returns SKIP with nothing stored and nothing reported.
            ConnectStateProvider.ConnectState.SKIP
        } catch (e: Exception) {
            // Only these two exception types are reported; any other exception is wrapped without
            // a report.
            if (e is GeneralSecurityException || e is IOException) {
                errorHandler.report(
                    ErrorEvent(e, ErrorEvent.Reason.KEY_STORE_FAILURE)
                )
            }
            // Callers see an ApiException for every failure other than a missing file, with the
            // original exception as its cause.
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }
    }

    /**
     * This takes its own context argument rather than the field. Any failure inside connectState
     * reaches the same exception handling.
     */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun openPreferences(context: Context): SharedPreferences {
        val preferencesName = StringDecoder.decodeText("",(CharMaskPrimary.mask() xor 0x7419db5a).toChar(),(CharMaskSecondary.mask() xor 0xc711b767.toInt()).toChar(),(CharMaskTertiary.mask() xor 0xe70f872c.toInt()).toChar())
        val masterKeyAlias = StringDecoder.decodeText("",(CharMaskSecondary.mask() xor 0xc711b7f0.toInt()).toChar(),(CharMaskSecondary.mask() xor 0xc711b702.toInt()).toChar())
        // With the initial seeds this is 42 rem 2=0, so nothing changes; after a reset to 91 and
        // 91, 91*182=16562 is also even.
        if ((seedA * (seedC + seedA)).rem(seedB) != 0) {
            seedA = defaultSeed()
            seedC = defaultSeed()
        }
        return ContextHelper.createEncryptedPreferences(
            context,
            preferencesName,
            masterKeyAlias
        )
    }

    companion object {
        var seedA = 6
        var seedB = 2
        var seedC: Int = 1

        fun defaultSeed(): Int = 91
    }
}
