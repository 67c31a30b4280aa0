package app.ble.session

import android.content.SharedPreferences
import com.assaabloy.seos.access.internal.util.HexUtils
import java.lang.reflect.InvocationTargetException
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.util.encoders.Base64
import org.slf4j.LoggerFactory

/**
 * SharedPreferences-backed storage of session blocks with change detection.
 *
 * @param preferences backing preferences store
 * @param sink receiver of the reported events
 */
internal class HashedPrefsStore(
    val preferences: SharedPreferences,
    private val sink: EventSink,
) : SessionAccess {
    private val logger = LoggerFactory.getLogger(HashedPrefsStore::class.java)
    private var lastHash = ""

    /**
     * Persist the blocks and their hash, then report the difference between
     * the values returned by the two reflected calls around the commit.
     */
    private fun persistHash(
        blocks: Array<ByteArray>,
        hash: String,
        sp: SharedPreferences,
        eventSink: EventSink,
    ): Boolean {
        val startMethod =
            Class
                .forName(
                    StringDecoder.decodeTwoKeys(
                        "",
                        (CharKeyC.thirdKey() xor 0xe70f8714.toInt()).toChar(),
                        (ConstantsB.firstKey() xor 0x9c93e0dc.toInt()).toChar(),
                    ),
                ).getMethod(
                    StringDecoder.decodeTwoKeys(
                        "",
                        (ConstantsB.firstKey() xor 0x9c93e028.toInt()).toChar(),
                        (CharKeyA.fourthKey() xor 0x7419db7d).toChar(),
                    ),
                )
        val start =
            try {
                startMethod.invoke(null) as Long
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        val edit = sp.edit()
        edit.putString(
            StringDecoder.decodeTwoKeys(
                "",
                (CharKeyA.fourthKey() xor 0x7419db28).toChar(),
                (CharKeyA.fourthKey() xor 0x7419db71).toChar(),
            ),
            packBlocksToString(blocks),
        )
        edit.putString(
            StringDecoder.decodeTwoKeys(
                "",
                (CharKeyD.secondKey() xor 0xc711b744.toInt()).toChar(),
                (CharKeyD.secondKey() xor 0xc711b700.toInt()).toChar(),
            ),
            hash,
        )
        val committed = edit.commit()
        val endMethod =
            Class
                .forName(
                    StringDecoder.decodeTwoKeys(
                        "",
                        (CharKeyC.thirdKey() xor 0xe70f87d8.toInt()).toChar(),
                        (ConstantsB.firstKey() xor 0x9c93e0d9.toInt()).toChar(),
                    ),
                ).getMethod(
                    StringDecoder.decodeTwoKeys(
                        "",
                        (CharKeyD.secondKey() xor 0xc711b72f.toInt()).toChar(),
                        (ConstantsB.firstKey() xor 0x9c93e0d1.toInt()).toChar(),
                    ),
                )
        val end =
            try {
                endMethod.invoke(null) as Long
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        val delta = (end - start).toInt()
        eventSink.report(IntPair(delta, delta))
        return committed
    }

    private fun readStoredHash(sp: SharedPreferences): String? {
        return sp.getString(
            StringDecoder.decodeThreeKeys(
                "",
                (ConstantsB.firstKey() xor 0x9c93e035.toInt()).toChar(),
                (CharKeyC.thirdKey() xor 0xe70f87aa.toInt()).toChar(),
                (CharKeyA.fourthKey() xor 0x7419db74).toChar(),
            ),
            null,
        )
    }

    fun hasStoredHash(): Boolean = readStoredHash(preferences) != null

    /**
     * Load stored blocks and hash.
     */
    override fun createSession(): ChunkHolder {
        val reflectedMethod = Class
            .forName(
                StringDecoder.decodeTwoKeys(
                    "",
                    (CharKeyC.thirdKey() xor 0xe70f87be.toInt()).toChar(),
                    (CharKeyC.thirdKey() xor 0xe70f872c.toInt()).toChar(),
                ),
            ).getMethod(
                StringDecoder.decodeTwoKeys(
                    "",
                    (CharKeyA.fourthKey() xor 0x7419db7b).toChar(),
                    (ConstantsB.firstKey() xor 0x9c93e0df.toInt()).toChar(),
                ),
            )
        try {
            reflectedMethod.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val sp = preferences
        val hash = readStoredHash(sp)
        if (hash != null) {
            val startMethod =
                Class
                    .forName(
                        StringDecoder.decodeTwoKeys(
                            "",
                            (ConstantsB.firstKey() xor 0x9c93e00f.toInt()).toChar(),
                            (CharKeyA.fourthKey() xor 0x7419db74).toChar(),
                        ),
                    ).getMethod(
                        StringDecoder.decodeTwoKeys(
                            "",
                            (ConstantsB.firstKey() xor 0x9c93e0b2.toInt()).toChar(),
                            (CharKeyC.thirdKey() xor 0xe70f872d.toInt()).toChar(),
                        ),
                    )
            val start =
                try {
                    startMethod.invoke(null) as Long
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }

            lastHash = sp.getString(
                StringDecoder.decodeTwoKeys(
                    "",
                    (ConstantsB.firstKey() xor 0x9c93e038.toInt()).toChar(),
                    (CharKeyA.fourthKey() xor 0x7419db74).toChar(),
                ),
                "",
            ) ?: ""
            val blocks = unpackBlocks(hash)

            val endMethod =
                Class
                    .forName(
                        StringDecoder.decodeTwoKeys(
                            "",
                            (ConstantsB.firstKey() xor 0x9c93e09c.toInt()).toChar(),
                            (CharKeyA.fourthKey() xor 0x7419db71).toChar(),
                        ),
                    ).getMethod(
                        StringDecoder.decodeTwoKeys(
                            "",
                            (ConstantsB.firstKey() xor 0x9c93e0f9.toInt()).toChar(),
                            (CharKeyD.secondKey() xor 0xc711b70e.toInt()).toChar(),
                        ),
                    )
            val endValue =
                try {
                    endMethod.invoke(null) as Long
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            val delta = endValue - start
            sink.report(IndexedErrorCode(delta.toInt()))
            var res: ByteArray? = null
            val hexstring = sp.getString(
                StringDecoder.decodeTwoKeys(
                    "",
                    (CharKeyD.secondKey() xor 0xc711b752.toInt()).toChar(),
                    (CharKeyA.fourthKey() xor 0x7419db77).toChar(),
                ),
                null,
            )
            if (hexstring != null) {
                res = HexUtils.toBytes(hexstring)
            }
            return ChunkHolder(blocks, res)
        } else {
            return ChunkHolder(null, null)
        }
    }

    /**
     * Compute hash and persist if changed.
     */
    override fun invokeWithKeys(blocks: Array<ByteArray>): Boolean {
        val method =
            Class
                .forName(
                    StringDecoder.decodeThreeKeys(
                        "",
                        (CharKeyD.secondKey() xor 0xc711b746.toInt()).toChar(),
                        (CharKeyD.secondKey() xor 0xc711b72e.toInt()).toChar(),
                        (ConstantsB.firstKey() xor 0x9c93e0dc.toInt()).toChar(),
                    ),
                ).getMethod(
                    StringDecoder.decodeTwoKeys(
                        "",
                        (CharKeyD.secondKey() xor 0xc711b705.toInt()).toChar(),
                        (CharKeyC.thirdKey() xor 0xe70f8729.toInt()).toChar(),
                    ),
                )
        try {
            method.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val digest = SHA256Digest()
        for (block in blocks) digest.update(block, 0, block.size)
        val hashBytes = ByteArray(digest.digestSize)
        digest.doFinal(hashBytes, 0)
        val hash = Base64.toBase64String(hashBytes)
        return if (lastHash != hash) {
            persistHash(blocks, hash, preferences, sink)
            lastHash = hash
            true
        } else {
            false
        }
    }

    /**
     * Clear all stored values.
     */
    override fun close() {
        val sp = preferences
        val req = sp.edit()
        req.clear()
        req.commit()
    }
}
