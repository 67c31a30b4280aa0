/*
 * Builds a Seos secure element from a storage configuration, a fresh AES-128 key and an event
 * handler. createSecureElement first decides whether the platform key store can be used, then
 * passes that decision to buildConfig. It fills random key bytes and, when the key store is in
 * use, stores them there and reads the key back. If that yields no key, it builds one from the
 * same bytes with the default generator.
 */
package app.ble.session

import android.content.Context
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm
import com.assaabloy.seos.access.crypto.SymmetricKey
import org.slf4j.LoggerFactory
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.SecureRandom

/**
 * Entry point for secure element + session configuration.
 */
object SessionStartLambda {
    /**
     * Computed once, when the object is first initialized.
     */
    private val label: String = StringDecoder.decodeWithKeys(
        "",
        (KeySeedAlpha.value() xor 0xe70f87eb.toInt()).toChar(),
        (KeySeedBeta.value() xor 0xc711b759.toInt()).toChar(),
        (KeySeedBeta.value() xor 0xc711b700.toInt()).toChar()
    )

    @Throws(IOException::class, GeneralSecurityException::class)
    fun buildConfig(context: Context, useKeyStore: Boolean, eventSink: EventSink): SecureSessionChannel {
        // The key store flag selects PRIMARY storage; otherwise SECONDARY is used.
        val storageMode = if (useKeyStore) StorageKey.Mode.PRIMARY else StorageKey.Mode.SECONDARY
        // Every config is created writable and with backup enabled; only the storage mode varies.
        return KeysetStoreFactory.DEFAULT.create(
            context,
            eventSink,
            readOnly = false,
            backupEnabled = true,
            storageMode
        )
    }

    fun createSecureElement(context: Context, useKeyStore: Boolean, eventSink: EventSink): SeosSecureElement {
        // Fall back to the in-memory key when the platform key store is not supported
        val effectiveUseKeyStore = if (useKeyStore && !KeyStoreManager.isSupported()) {
            LoggerFactory.getLogger(KeysetParsing::class.java)
            false
        } else {
            useKeyStore
        }

        // Built with the downgraded flag, so an unsupported key store also selects SECONDARY
        // storage.
        val config = buildConfig(context, effectiveUseKeyStore, eventSink)
        // Key length comes from AES_128; each call draws new random bytes, so every element gets
        // its own key.
        val keyBytes = ByteArray(EncryptionAlgorithm.AES_128.keySize())
        val random = SecureRandom()
        random.nextBytes(keyBytes)

        val keyStoreManager: KeyStoreManager?
        val keyAlias: String
        // Stays null unless the key store path both stores and loads a key; null triggers the
        // fallback below.
        var aesKey: SymmetricKey? = null
        if (effectiveUseKeyStore) {
            keyStoreManager = KeyStoreManager()
            keyAlias = StringDecoder.decodeWithKeyPair(
                "",
                (KeySeedBeta.value() xor 0xc711b73d.toInt()).toChar(),
                (KeySeedGamma.value() xor 0x7419db7d).toChar()
            )
            // An existing entry under the alias causes a removal before the new bytes are stored.
            if (keyStoreManager.containsAlias(keyAlias)) {
                keyStoreManager.removeKey(
                    StringDecoder.decodeWithKeys(
                        "",
                        (KeySeedGamma.value() xor 0x7419dbb8).toChar(),
                        (KeySeedBeta.value() xor 0xc711b7cc.toInt()).toChar(),
                        (KeySeedBeta.value() xor 0xc711b701.toInt()).toChar()
                    )
                )
            }
            val stored = keyStoreManager.storeAesKey(
                StringDecoder.decodeWithKeys(
                    "",
                    (KeySeedBeta.value() xor 0xc711b72f.toInt()).toChar(),
                    (KeySeedGamma.value() xor 0x7419db52).toChar(),
                    (0xe70f8728.toInt() xor KeySeedAlpha.value()).toChar()
                ),
                keyBytes
            )
            // A failed store skips loading and leaves aesKey null.
            if (stored) {
                aesKey = keyStoreManager.loadAesKey(
                    StringDecoder.decodeWithKeys(
                        "",
                        (KeySeedAlpha.value() xor 0xe70f877f.toInt()).toChar(),
                        (KeySeedBeta.value() xor 0xc711b728.toInt()).toChar(),
                        (KeySeedAlpha.value() xor 0xe70f872c.toInt()).toChar()
                    )
                )
            }
        }

        // Reached when the key store is off or when storing or loading gave no key; the same
        // random bytes are reused.
        if (aesKey == null) {
            aesKey = KeysetStoreFactory.DEFAULT.generator().createSymmetricKey(EncryptionAlgorithm.AES_128, keyBytes)
        }

        val eventHandler = SecureSessionEventHandler(eventSink, context)
        return SeosSecureElement(config, aesKey, eventHandler)
    }
}
