package app.ble.session

import android.content.Context

/** Builds the keyset store the secure element reads its keys from, kept in the encrypted preferences. */
class KeysetStoreFactory(private val prefsName: String) {

    /** PRIMARY mode works with platform (Cipher) keys, SECONDARY with in-memory Bouncy Castle keys. */
    fun create(
        context: Context,
        eventSink: EventSink,
        readOnly: Boolean,
        backupEnabled: Boolean,
        storageMode: StorageKey.Mode
    ): SecureSessionChannel {
        val channel = SessionAccessChannel(PreferenceFactory.openPreferences(context, prefsName, eventSink))
        val deriver = if (storageMode == StorageKey.Mode.PRIMARY) KeyDeriver.CIPHER_FACTORY else KeyDeriver.BC_FACTORY
        return KeysetStore(NoOpCipher(), channel, deriver, KeyWrapper.NONE, KeyHandleFactory.defaultInstance, backupEnabled, readOnly)
    }

    fun generator(): KeyDeriver = KeyDeriver.BC_FACTORY

    companion object {
        @JvmField
        val DEFAULT = KeysetStoreFactory(
            StringDecoder.decodeText(
                "",
                (DecodeSeed7419.seed() xor 0x7419dba7).toChar(),
                (DecodeSeed9c93.seed() xor 0x9c93e002.toInt()).toChar(),
                (DecodeSeedC711.seed() xor 0xc711b706.toInt()).toChar(),
            )
        )
    }
}
