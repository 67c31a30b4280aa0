package app.ble.session

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.domain.AccessAdf
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.WritableSeosObject
import java.io.File
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class SeosKeyStore(
    private val context: Context,
) : ConnectStateProvider {
    private val logger: Logger = LoggerFactory.getLogger(SeosKeyStore::class.java)!!

    @Throws(ApiException::class)
    override fun connectState(): ConnectStateProvider.ConnectState {
        val prefs = prefsFor(
            context,
            StringDecoder.decodeWith(
                "",
                (DecodeSeed9c93.seed() xor 0x9c93e048.toInt()).toChar(),
                (DecodeSeed7419.seed() xor 0x7419db71).toChar(),
            ),
        )
        if (!prefs.contains(
                StringDecoder.decodeWith(
                    "",
                    (DecodeSeed9c93.seed() xor 0x9c93e015.toInt()).toChar(),
                    (DecodeSeedC711.seed() xor 0xc711b70f.toInt()).toChar(),
                ),
            )
        ) {
            if (prefs.contains(
                    StringDecoder.decodeWith(
                        "",
                        (DecodeSeed9c93.seed() xor 0x9c93e005.toInt()).toChar(),
                        (DecodeSeedC711.seed() xor 0xc711b705.toInt()).toChar(),
                    ),
                )
            ) {
                val chunkHolder = repository.buildReader(context).createSession()
                val isValid = verifyHolder(chunkHolder, prefs)
                return if (isValid) ConnectStateProvider.ConnectState.ADD else ConnectStateProvider.ConnectState.FAIL
            }
        }
        return ConnectStateProvider.ConnectState.SKIP
    }

    private fun verifyHolder(
        holder: ChunkHolder,
        prefs: SharedPreferences,
    ): Boolean {
        val cipher: AesCbcCipher =
            if (holder.isEncrypted()) ChunkSource(holder) else AndroidContextHolder(context)
        val parsed = repository.parseSet(holder.chunks(), cipher) ?: return false
        val keyProvider = SessionAccessChannel(
            PreferenceFactory.openPreferences(context, prefsName, slf4jLogger),
        )
        val isVerified = KeysetStore.trySend(parsed, NoOpCipher(), keyProvider)
        repository.saveSlot(prefsFor(context, prefsName), StorageKey.Mode.SECONDARY)
        if (!isVerified) {
            repository.deletePrefs(context, prefsName)
            return false
        }
        return repository.swapFiles(
            context,
            StringDecoder.decodeText(
                "",
                (DecodeSeedC711.seed() xor 0xc711b7de.toInt()).toChar(),
                (DecodeSeedC711.seed() xor 0xc711b7e3.toInt()).toChar(),
                (DecodeSeed7419.seed() xor 0x7419db76).toChar(),
            ),
            prefsName,
        )
    }

    private fun prefsFor(
        context: Context,
        name: String,
    ): SharedPreferences = PreferenceFactory.getSharedPreferences(context, name, slf4jLogger)

    internal class Repository {

        fun buildReader(context: Context): HashedPrefsStore =
            PreferenceFactory.openPreferences(
                context,
                StringDecoder.decodeWith(
                    "",
                    (DecodeSeed7419.seed() xor 0x7419db67).toChar(),
                    (DecodeSeed9c93.seed() xor 0x9c93e0db.toInt()).toChar(),
                ),
                slf4jLogger,
            )

        fun dataDir(context: Context): File = File(
            context.applicationInfo.dataDir,
            StringDecoder.decodeWith(
                "",
                (DecodeSeedC711.seed() xor 0xc711b7d8.toInt()).toChar(),
                (DecodeSeed9c93.seed() xor 0x9c93e0dd.toInt()).toChar(),
            ),
        )

        fun parseSet(chunks: Array<ByteArray>, cipher: AesCbcCipher?): KeysetUtils.Listing? {
            val entries: List<AccessApplication> = if (chunks.isEmpty()) {
                emptyList()
            } else {
                buildList {
                    for (chunk in chunks.copyOfRange(1, chunks.size)) {
                        val entry = AccessCodec.CODEC.decodeObject(
                            chunk,
                            keyDeriver,
                            KeyHandleFactory.defaultInstance,
                        )
                        if (!entry.isRight) return null
                        val converted =
                            if (cipher == null) entry.right else toAccessAdfOrNull(cipher, entry.right) ?: entry.right
                        add(converted)
                    }
                }
            }
            val info = chunks.getOrNull(0)?.takeIf { it.isNotEmpty() }
                ?.let { parseAuth(it, entries) }
                ?: KeysetUtils.EMPTY
            return KeysetUtils.Listing(entries, info)
        }

        /** Decrypts the key material of legacy keyset objects and rebuilds them with re-encrypted parts. */
        private fun toAccessAdfOrNull(cipher: AesCbcCipher, entry: AccessApplication): AccessApplication? {
            val seosObjects: List<WritableSeosObject> = entry.seosObjects.values.map { obj ->
                if (obj !is Diversifiable<*>) return@map obj
                val keyBytes = obj.keyBytes()
                val decryptedData = cipher.decrypt(concat(*keyBytes.toTypedArray()))
                val converted =
                    if (obj is AuthenticationKeyset) {
                        val parts = splitIntoParts(
                            decryptedData, decryptedData.size / obj.encryptionAlgorithm().keySize(),
                        ).map(cipher::encrypt)
                        if (parts.size == 4) {
                            AuthenticationKeyset(
                                obj.keyNumber,
                                obj.keyFlags,
                                obj.encryptionAlgorithm(),
                                parts[2],
                                parts[3],
                                ValueHolder.of(parts[0]),
                                ValueHolder.of(parts[1]),
                                obj.extraData,
                                keyDeriver,
                                KeyHandleFactory.defaultInstance,
                            )
                        } else {
                            val empty: ValueHolder<ByteArray> = ValueHolder.empty()
                            AuthenticationKeyset(
                                obj.keyNumber,
                                obj.keyFlags,
                                obj.encryptionAlgorithm(),
                                parts[0],
                                parts[1],
                                empty,
                                empty,
                                obj.extraData,
                                keyDeriver,
                                KeyHandleFactory.defaultInstance,
                            )
                        }
                    } else if (obj is PrivacyKeyset) {
                        splitIntoParts(decryptedData, 2)
                            .map(cipher::encrypt)
                            .let { encryptedParts ->
                                val flags = obj.keyFlags
                                PrivacyKeyset(
                                    obj.keyNumber,
                                    flags,
                                    obj.encryptionAlgorithm(),
                                    encryptedParts[0],
                                    encryptedParts[1],
                                    obj.mac,
                                    keyDeriver,
                                    KeyHandleFactory.defaultInstance,
                                )
                            }
                    } else {
                        obj
                    }
                converted
            }
            return AccessAdf(seosObjects)
        }

        private fun parseAuth(
            chunk: ByteArray,
            entries: List<AccessApplication>,
        ): SeosAccessData = OidListBuilder(entries).run {
            val issuerAndSubjectStart = readIndex(chunk, 4)
            val subjectIssuerEnd = readIndex(chunk, 6)
            val audience = optionalOid(subjectIssuerEnd)
            SeosAccessData(optionalOid(readIndex(chunk, 8)), audience, issuerAndSubjectStart, emptyMap())
        }

        private fun readIndex(chunk: ByteArray, index: Int): Int {
            return ByteArrayUtils.readIntRange(chunk, index, index + 2)
        }

        fun saveSlot(preferences: SharedPreferences, wt: StorageKey.Mode) {
            preferences.edit()
                .putString(
                    StringDecoder.decodeText(
                        "",
                        (DecodeSeedE70f.seed() xor 0xe70f8701.toInt()).toChar(),
                        (DecodeSeed7419.seed() xor 0x7419db3b).toChar(),
                        (DecodeSeedE70f.seed() xor 0xe70f872c.toInt()).toChar(),
                    ),
                    wt.name,
                )
                .putString(
                    StringDecoder.decodeWith(
                        "",
                        (DecodeSeedE70f.seed() xor 0xe70f8781.toInt()).toChar(),
                        (DecodeSeedC711.seed() xor 0xc711b705.toInt()).toChar(),
                    ),
                    StringDecoder.decodeWith(
                        "",
                        (DecodeSeed7419.seed() xor 0x7419db43).toChar(),
                        (DecodeSeed9c93.seed() xor 0x9c93e0dd.toInt()).toChar(),
                    ),
                )
                .commit()
        }

        fun deletePrefs(context: Context, name: String): Boolean = context.deleteSharedPreferences(name)

        /** Replaces the target's file with the source's, restoring the target from a backup if that fails. */
        fun swapFiles(context: Context, targetName: String, sourceName: String): Boolean {
            val dir = dataDir(context)
            val current = File(
                dir,
                targetName + StringDecoder.decodeText(
                    "",
                    (DecodeSeedE70f.seed() xor 0xe70f87d0.toInt()).toChar(),
                    (DecodeSeedE70f.seed() xor 0xe70f879c.toInt()).toChar(),
                    (DecodeSeed7419.seed() xor 0x7419db75).toChar(),
                ),
            )
            val pending = File(
                dir,
                sourceName + StringDecoder.decodeWith(
                    "",
                    (DecodeSeedC711.seed() xor 0xc711b7c7.toInt()).toChar(),
                    (DecodeSeedC711.seed() xor 0xc711b707.toInt()).toChar(),
                ),
            )
            if (!current.exists() || !pending.exists()) return false
            val backup = File(dir, backupFileName)
            if (!current.renameTo(backup)) return false
            deletePrefs(context, targetName)
            if (pending.renameTo(current)) {
                backup.delete()
                return true
            }
            backup.renameTo(current)
            return false
        }

        /** Gives the OID of the application at an index of the keyset, or none for an index past its end. */
        private class OidListBuilder(private val entries: List<AccessApplication>) {
            fun optionalOid(index: Int): ValueHolder<Oid> =
                entries.getOrNull(index)?.let { ValueHolder.of(it.oid()) } ?: ValueHolder.empty()
        }
    }

    companion object {
        private val prefsName: String = StringDecoder.decodeText(
            "",
            (DecodeSeed7419.seed() xor 0x7419dba7).toChar(),
            (DecodeSeed9c93.seed() xor 0x9c93e002.toInt()).toChar(),
            (DecodeSeedC711.seed() xor 0xc711b706.toInt()).toChar(),
        )
        private val backupFileName: String = StringDecoder.decodeText(
            "",
            (DecodeSeed7419.seed() xor 0x7419db35).toChar(),
            (DecodeSeedC711.seed() xor 0xc711b794.toInt()).toChar(),
            (DecodeSeed7419.seed() xor 0x7419db72).toChar(),
        )
        private val repository: Repository = Repository()
        private val keyDeriver: KeyDeriver = KeyDeriver.BC_FACTORY
        private val slf4jLogger: Slf4jLogger = Slf4jLogger()
    }
}
