/*
 * Converts arrays of byte blocks into sealed KeyPayload values and back, using seal, unseal,
 * packBlocks and unpackBlocksFromBytes for the actual work. On failure, each method first reports
 * an error descriptor to the SDK's result object, then rethrows. The descriptor is only delivered
 * when the SDK instance is MobileKeysImpl.
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class KeyRecord : CredentialCodec {

    private val logger: Logger = LoggerFactory.getLogger(KeyRecord::class.java)!!

    // Forwards the descriptor only when the SDK instance is the internal implementation
    private inline fun reportFailure(descriptor: BaseDescriptor) {
        ((MobileKeysApi.getInstance().mobileKeys as? MobileKeysImpl)?.getResult())?.report(descriptor)
    }

    /**
     * Unseals the payload, then splits the raw bytes into blocks. Encoding and decoder errors are
     * wrapped in an ApiException with DATA_STORAGE_DECRYPTION_FAILED. An ApiException thrown by
     * unseal is reported and then rethrown unchanged.
     */
    open fun decrypt(payload: KeyPayload): Array<ByteArray> {
        try {
            val raw = unseal(payload)
            return unpackBlocksFromBytes(raw)
        } catch (e: UnsupportedEncodingException) {
            reportFailure(StorageError(StorageError.Kind.DECRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: DecoderException) {
            reportFailure(StorageError(StorageError.Kind.DECRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: ApiException) {
            reportFailure(StorageError(StorageError.Kind.DECRYPTION_FAILED))
            throw e
        }
    }

    /**
     * The blocks are packed into one byte array before sealing, and the alias is passed through as
     * given, which may be null.
     */
    open fun encrypt(blocks: Array<ByteArray>, keystoreAlias: String?): KeyPayload {
        try {
            return seal(packBlocks(blocks), keystoreAlias)
        } catch (e: UnsupportedEncodingException) {
            reportFailure(StorageError(StorageError.Kind.ENCRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        } catch (e: ApiException) {
            reportFailure(StorageError(StorageError.Kind.ENCRYPTION_FAILED))
            throw e
        }
    }

    /**
     * Returns the unsealed bytes without splitting them into blocks. Only failures caused by
     * InvalidKeyException are reported; any other ApiException propagates without a report.
     */
    open fun load(payload: KeyPayload): ByteArray {
        try {
            return unseal(payload)
        } catch (e: ApiException) {
            if (e.cause is InvalidKeyException) reportFailure(InvalidKeyReport())
            throw e
        }
    }
}
