/*
 * Moves stored credential material out of a private SharedPreferences file into encrypted
 * preferences and reports the outcome as a ConnectStateProvider state. connectState checks the
 * legacy file for a marker entry, opens the encrypted store, wraps the legacy preferences in a
 * KeyRecord and passes both to storeEncrypted. storeEncrypted reads the legacy entries through
 * that KeyRecord, writes packed blocks, their SHA-256 digest and optional extra entries into one
 * editor, and commits once. After a successful commit, or on an ApiException, resetStorage clears
 * the KeyRecord, empties the legacy preferences and deletes a legacy file, so later calls return
 * SKIP.
 */
package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.HexUtils
import keys.KeyAliases.KeyAlias
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.encoders.Base64
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException
import java.security.GeneralSecurityException

class SecureKeyStore(
    private val appContext: Context,
    private val errorReporter: EventSink,
) : ConnectStateProvider {
    /**
     * Only used by resetStorage, where it is handed to the legacy file deletion.
     */
    private val logger: Logger = LoggerFactory.getLogger(SecureKeyStore::class.java)!!

    // Migrates key material from the legacy preferences into the encrypted store, if any is present.
    override fun connectState(): ConnectStateProvider.ConnectState {
        val legacyPrefs = getPreferences(appContext)
        // When the marker entry is absent, SKIP is returned without opening the encrypted store or
        // creating any KeyRecord.
        if (!hasStoredKey(legacyPrefs)) {
            return ConnectStateProvider.ConnectState.SKIP
        }
        try {
            val credentialPrefs = openEncryptedPreferences(appContext)
            val storage = wrapStorage(legacyPrefs)
            val migrated = storeEncrypted(storage, legacyPrefs, credentialPrefs)
            // storeEncrypted returns the commit result, so ADD means the editor committed; on FAIL
            // the legacy data is left in place and a later call tries the migration again.
            return if (migrated) {
                ConnectStateProvider.ConnectState.ADD
            } else {
                ConnectStateProvider.ConnectState.FAIL
            }
        } catch (ex: Exception) {
            // Every exception, including an ApiException from storeEncrypted, is rethrown wrapped
            // as DATA_STORAGE_DECRYPTION_FAILED; only security and I/O failures, such as those
            // from openEncryptedPreferences, are also sent to the error reporter.
            if (ex is GeneralSecurityException || ex is IOException) {
                errorReporter.report(ErrorEvent(ex, ErrorEvent.Reason.STORAGE_FAILURE))
            }
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        }
    }

    /**
     * Only presence matters: any stored string, even an empty one, counts, and the value itself is
     * never read.
     */
    private fun hasStoredKey(preferences: SharedPreferences): Boolean {
        return preferences.getString(
            StringDecoder.decodeA(
                "",
                (CharMaskGamma.value() xor 0xc711b7eb.toInt()).toChar(),
                (CharMaskDelta.value() xor 0x9c93e0dc.toInt()).toChar()
            ),
            null
        ) != null
    }

    /**
     * Opens the legacy file in MODE_PRIVATE; resetStorage later clears the instance returned here.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            StringDecoder.decodeB(
                "",
                (CharMaskBeta.value() xor 0xe70f875e.toInt()).toChar(),
                (CharMaskBeta.value() xor 0xe70f872b.toInt()).toChar(),
                (CharMaskAlpha.value() xor 0x7419db74).toChar()
            ),
            Context.MODE_PRIVATE
        )
    }

    // Copies the legacy entries into the encrypted preferences; the legacy store is wiped once the copy is committed.
    private fun storeEncrypted(
        storage: KeyRecord,
        legacyPrefs: SharedPreferences,
        encryptedPrefs: SharedPreferences
    ): Boolean {
        storage.javaClass.getSimpleName()
        val committed: Boolean
        try {
            // This value becomes the last argument of both KeyPayload objects, so the secondary
            // decrypt and the primary load share it; it may be null.
            val presensePreference = legacyPrefs.getString(
                StringDecoder.decodeB(
                    "",
                    (CharMaskDelta.value() xor 0x9c93e09c.toInt()).toChar(),
                    (CharMaskBeta.value() xor 0xe70f8741.toInt()).toChar(),
                    (CharMaskGamma.value() xor 0xc711b704.toInt()).toChar()
                ),
                null
            )
            // Two legacy entries, both tagged SECONDARY, are wrapped in one KeyPayload and
            // decrypted into an array of byte blocks; entries missing from the file arrive as
            // null.
            val packed = storage.decrypt(
                KeyPayload(
                    legacyPrefs.getString(
                        StringDecoder.decodeB(
                            "",
                            (CharMaskGamma.value() xor 0xc711b706.toInt()).toChar(),
                            (CharMaskAlpha.value() xor 0x7419db45).toChar(),
                            (CharMaskBeta.value() xor 0xe70f8728.toInt()).toChar()
                        ),
                        null
                    ),
                    KeyPayload.Kind.SECONDARY,
                    legacyPrefs.getString(
                        StringDecoder.decodeA(
                            "",
                            (CharMaskBeta.value() xor 0xe70f87c1.toInt()).toChar(),
                            (CharMaskAlpha.value() xor 0x7419db70).toChar()
                        ),
                        null
                    ),
                    KeyPayload.Kind.SECONDARY,
                    presensePreference
                )
            )
            // All writes go through this single editor, so the encrypted store gets every migrated
            // entry or none when commit runs.
            val editor = encryptedPrefs.edit()
            // The blocks are stored as one string, and the next put stores a digest computed over
            // the same array.
            editor.putString(
                StringDecoder.decodeA(
                    "",
                    (CharMaskDelta.value() xor 0x9c93e000.toInt()).toChar(),
                    (CharMaskGamma.value() xor 0xc711b706.toInt()).toChar()
                ),
                packBlocksToString(packed)
            )
            editor.putString(
                StringDecoder.decodeB(
                    "",
                    (CharMaskDelta.value() xor 0x9c93e0e6.toInt()).toChar(),
                    (CharMaskDelta.value() xor 0x9c93e0e7.toInt()).toChar(),
                    (CharMaskDelta.value() xor 0x9c93e0d9.toInt()).toChar()
                ),
                computeDigest(packed)
            )
            // The primary entry is optional: when it is absent no hex payload is written and the
            // secondary data alone is migrated.
            val otherPresence = legacyPrefs.getString(
                StringDecoder.decodeB(
                    "",
                    (CharMaskDelta.value() xor 0x9c93e032.toInt()).toChar(),
                    (CharMaskAlpha.value() xor 0x7419dbfe).toChar(),
                    (CharMaskAlpha.value() xor 0x7419db70).toChar()
                ),
                null
            )
            if (otherPresence != null) {
                val storageKey = legacyPrefs.getString(
                    StringDecoder.decodeA(
                        "",
                        (CharMaskBeta.value() xor 0xe70f8774.toInt()).toChar(),
                        (CharMaskDelta.value() xor 0x9c93e0da.toInt()).toChar()
                    ),
                    null
                )
                // Unlike the secondary path, both parts are tagged PRIMARY and passed to load, and
                // the returned bytes are stored as hex text.
                val payload = storage.load(
                    KeyPayload(
                        otherPresence,
                        KeyPayload.Kind.PRIMARY,
                        storageKey,
                        KeyPayload.Kind.PRIMARY,
                        presensePreference
                    )
                )
                editor.putString(
                    StringDecoder.decodeA(
                        "",
                        (CharMaskGamma.value() xor 0xc711b76b.toInt()).toChar(),
                        (CharMaskBeta.value() xor 0xe70f872d.toInt()).toChar()
                    ),
                    HexUtils.toHex(payload)
                )
            }
            val presence = legacyPrefs.getString(
                StringDecoder.decodeA(
                    "",
                    (CharMaskGamma.value() xor 0xc711b718.toInt()).toChar(),
                    (CharMaskGamma.value() xor 0xc711b700.toInt()).toChar()
                ),
                null
            )
            // The entry is copied verbatim; only when it exists is a second companion entry copied
            // too, defaulting to the FALLBACK alias name when the legacy file lacks it.
            if (presence != null) {
                editor.putString(
                    StringDecoder.decodeA(
                        "",
                        (CharMaskAlpha.value() xor 0x7419db45).toChar(),
                        (CharMaskBeta.value() xor 0xe70f8728.toInt()).toChar()
                    ),
                    presence
                )
                val presenceKey = StringDecoder.decodeB(
                    "",
                    (CharMaskBeta.value() xor 0xe70f8746.toInt()).toChar(),
                    (CharMaskBeta.value() xor 0xe70f8705.toInt()).toChar(),
                    (CharMaskBeta.value() xor 0xe70f872b.toInt()).toChar()
                )
                val hexPresence2 = legacyPrefs.getString(
                    StringDecoder.decodeA(
                        "",
                        (CharMaskBeta.value() xor 0xe70f8740.toInt()).toChar(),
                        (CharMaskAlpha.value() xor 0x7419db74).toChar()
                    ),
                    KeyAlias.FALLBACK.name
                )
                editor.putString(presenceKey, hexPresence2)
            }
            // commit is synchronous and returns false on a write failure; that result decides both
            // the returned state and whether the legacy data is wiped.
            committed = editor.commit()
        } catch (ex: Exception) {
            // An ApiException from decrypt or load wipes the legacy data before rethrowing, so the
            // next connectState returns SKIP; any other exception leaves the legacy data in place.
            if (ex is ApiException) {
                resetStorage(storage, legacyPrefs)
            }
            throw ex
        }
        if (committed) {
            resetStorage(storage, legacyPrefs)
        }
        return committed
    }

    /**
     * Feeds each block in array order into one SHA-256 digest and Base64-encodes the 32-byte
     * result as 44 characters; block boundaries are not hashed, so blocks [ab][c] and [a][bc] give
     * the same digest, and an empty array yields the hash of no input.
     */
    private fun computeDigest(packed: Array<ByteArray>): String {
        val d = SHA256Digest()
        for (i in packed.asIterable()) {
            d.update(i, 0, i.size)
        }
        val h = ByteArray(d.digestSize)
        d.doFinal(h, 0)
        val str = Base64.toBase64String(h)
        return str
    }

    /**
     * Order: the KeyRecord is reset first, then the legacy preferences are cleared with a
     * synchronous commit, then the legacy file is deleted with the class logger passed along.
     */
    private fun resetStorage(storage: KeyRecord, legacyPrefs: SharedPreferences) {
        storage.reset()
        legacyPrefs.edit().clear().commit()
        ContextHelper.deleteLegacyFile(
            appContext,
            StringDecoder.decodeA(
                "",
                (CharMaskDelta.value() xor 0x9c93e002.toInt()).toChar(),
                (CharMaskAlpha.value() xor 0x7419db75).toChar()
            ),
            logger
        )
    }

    /**
     * Not used by connectState, which builds its KeyRecord with wrapStorage instead.
     */
    fun createKeyRecord(): KeyRecord = VerifierHost(AndroidContextHolder(appContext))

    @Throws(GeneralSecurityException::class, IOException::class)
    fun openEncryptedPreferences(context: Context): SharedPreferences {
        // Failures here surface as GeneralSecurityException or IOException, which connectState
        // reports before wrapping them.
        return ContextHelper.createEncryptedPreferences(
            context,
            StringDecoder.decodeA(
                "",
                (CharMaskGamma.value() xor 0xc711b7c0.toInt()).toChar(),
                (CharMaskGamma.value() xor 0xc711b705.toInt()).toChar()
            ),
            StringDecoder.decodeB(
                "",
                (CharMaskAlpha.value() xor 0x7419db90).toChar(),
                (CharMaskBeta.value() xor 0xe70f8725.toInt()).toChar(),
                (CharMaskGamma.value() xor 0xc711b704.toInt()).toChar()
            )
        )
    }

    /**
     * The returned KeyRecord wraps the legacy preferences, so decrypt, load and reset in
     * storeEncrypted all act on that legacy data.
     */
    fun wrapStorage(preferences: SharedPreferences): KeyRecord = EncryptedPreferences(preferences)
}
