package app.ble.session

import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm
import com.assaabloy.seos.access.crypto.SymmetricKey
import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.spec.SecretKeySpec

/**
 * Manager for Android Keystore operations.
 * Handles loading and storing cryptographic keys.
 */
class KeyStoreManager {

    companion object {
        // Algorithm name for the AES key specs; set once more after the companion is created.
        private var keyAlgorithm: String = StringDecoder.decodeA("", (FirstDecodeSeed.value() xor 0xe70f87a9.toInt()).toChar(), (FirstDecodeSeed.value() xor 0xe70f872f.toInt()).toChar())

        @JvmField
        val sharedLabel: String = StringDecoder.decodeA("", (SecondDecodeSeed.value() xor 0x9c93e07b.toInt()).toChar(), (ThirdDecodeSeed.value() xor 0xc711b700.toInt()).toChar())

        init {
            keyAlgorithm = StringDecoder.decodeA("", (FourthDecodeSeed.value() xor 0x7419dbcd).toChar(), (FirstDecodeSeed.value() xor 0xe70f8728.toInt()).toChar())
        }

        fun isSupported(): Boolean {
            return true
        }
    }

    //region State
    private val keyStore: KeyStore = loadKeyStore()

    private fun loadKeyStore(): KeyStore {
        val keystore = KeyStore.getInstance(StringDecoder.decodeB("", (SecondDecodeSeed.value() xor 0x9c93e03f.toInt()).toChar(), (FirstDecodeSeed.value() xor 0xe70f872a.toInt()).toChar(), (FourthDecodeSeed.value() xor 0x7419db74).toChar()))
        keystore.load(null)
        return keystore
    }
    //endregion

    //region Operations

    /**
     * Checks if an alias exists in the keystore.
     */
    fun containsAlias(alias: String): Boolean {
        return try {
            keyStore.containsAlias(alias)
        } catch (e: KeyStoreException) {
            false
        }
    }

    /**
     * Loads an AES key from the keystore.
     * @param alias The alias of the key.
     * @return The symmetric key, or null if not found or error occurred.
     */
    fun loadAesKey(alias: String): SymmetricKey? {
        return try {
            val entry = keyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry
            CipherSymmetricKey(EncryptionAlgorithm.AES_128, entry.secretKey)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Stores an AES key in the keystore.
     * @throws UnsupportedOperationException if the keystore is not supported.
     */
    fun storeAesKey(alias: String, bytes: ByteArray): Boolean {
        if (!isSupported()) {
            throw UnsupportedOperationException(StringDecoder.decodeA("", (FirstDecodeSeed.value() xor 0xe70f8768.toInt()).toChar(), (SecondDecodeSeed.value() xor 0x9c93e0db.toInt()).toChar())
            )
        }

        return try {
            val protection = KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(StringDecoder.decodeA("", (FirstDecodeSeed.value() xor 0xe70f8710.toInt()).toChar(), (FirstDecodeSeed.value() xor 0xe70f8729.toInt()).toChar()),
                            StringDecoder.decodeB("", (FourthDecodeSeed.value() xor 0x7419db8a).toChar(), (FirstDecodeSeed.value() xor 0xe70f8713.toInt()).toChar(), (ThirdDecodeSeed.value() xor 0xc711b704.toInt()).toChar()))
                            .setEncryptionPaddings(StringDecoder.decodeB("", (SecondDecodeSeed.value() xor 0x9c93e059.toInt()).toChar(), (FourthDecodeSeed.value() xor 0x7419dbcf).toChar(), (ThirdDecodeSeed.value() xor 0xc711b706.toInt()).toChar()))
                            .setRandomizedEncryptionRequired(false)
                            .build()

            val spec = SecretKeySpec(bytes, keyAlgorithm)
            val entry = KeyStore.SecretKeyEntry(spec)
            keyStore.setEntry(alias, entry, protection)
            true
        } catch (e: KeyStoreException) {
            false
        }
    }

    /**
     * Stores a raw key for signing.
     * @throws UnsupportedOperationException if the keystore is not supported.
     */
    fun storeRawKey(alias: String, bytes: ByteArray): Boolean {
         if (!isSupported()) {
            throw UnsupportedOperationException(StringDecoder.decodeB("", (FirstDecodeSeed.value() xor 0xe70f878f.toInt()).toChar(), (ThirdDecodeSeed.value() xor 0xc711b70d.toInt()).toChar(), (SecondDecodeSeed.value() xor 0x9c93e0d9.toInt()).toChar())
            )
        }
        return try {
             val protection = KeyProtection.Builder(KeyProperties.PURPOSE_SIGN)
                     .setRandomizedEncryptionRequired(false)
                     .build()
             val spec = SecretKeySpec(bytes, StringDecoder.decodeB("", (SecondDecodeSeed.value() xor 0x9c93e0ec.toInt()).toChar(), (ThirdDecodeSeed.value() xor 0xc711b729.toInt()).toChar(), (SecondDecodeSeed.value() xor 0x9c93e0dc.toInt()).toChar()))
             val entry = KeyStore.SecretKeyEntry(spec)
             keyStore.setEntry(alias, entry, protection)
             true
         } catch (e: KeyStoreException) {
             false
         }
    }

    /**
     * Removes a key from the keystore.
     */
    fun removeKey(alias: String) {
        keyStore.deleteEntry(alias)
    }

    //endregion

}
