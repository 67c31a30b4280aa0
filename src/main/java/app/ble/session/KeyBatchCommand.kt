/*
 * Walks a list of key providers in order and sorts each by its connect state. ADD keys are
 * collected and SKIP keys pass. A FAIL state, or a state lookup that throws ApiException, stops
 * the batch with a MigrationException. When a sink is set, it gets either a BatchFailureException
 * naming the keys added before the failing one or, once every key passes, a KeyListParams of the
 * added keys. The result is a TransactionResult for the callback or, without one,
 * StaticStoppable(true).
 */
package app.ble.session

import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class KeyBatchCommand(
    private val keys: List<ConnectStateProvider>,
    private val registry: EventSink? = null,
    private val callback: MobileKeysCallback? = null
) : Stage {
    private val logger: Logger = LoggerFactory.getLogger(KeyBatchCommand::class.java)!!

    override fun execute(): Stoppable {
        // Progress messages are built here but never logged.
        val summary = keys.size.toString() + StringDecoder.decodePair(
            "",
            (CharMaskC711.get() xor 0xc711b717.toInt()).toChar(),
            (CharMaskC711.get() xor 0xc711b705.toInt()).toChar()
        )
        val succeeded = mutableListOf<String>()

        // Keys are handled in list order. The first failure throws out of the loop, so later keys
        // are never examined and nothing after the loop runs.
        for (key in keys) {
            val processing = StringDecoder.decodeTriple(
                "",
                (CharMask9C93.get() xor 0x9c93e0d0.toInt()).toChar(),
                (CharMaskE70F.get() xor 0xe70f87bc.toInt()).toChar(),
                (CharMaskE70F.get() xor 0xe70f872b.toInt()).toChar()
            ) + CollectionUtils.keyString(key)
            // An ApiException from the state lookup ends the batch like a FAIL state, but the
            // MigrationException keeps it as the cause.
            val provider = try {
                key.connectState()
            } catch (e: ApiException) {
                fail(succeeded, CollectionUtils.keyString(key), e)
            }

            when (provider) {
                // Only ADD keys are recorded, by their key string; this list is what a later
                // failure or the final report carries.
                ConnectStateProvider.ConnectState.ADD -> {
                    try {
                        succeeded.add(CollectionUtils.keyString(key))
                    } catch (e: ApiException) {
                        fail(succeeded, CollectionUtils.keyString(key), e)
                    }
                }
                // SKIP keys leave the list unchanged and raise nothing.
                ConnectStateProvider.ConnectState.SKIP -> {
                    try {
                        val skipped = StringDecoder.decodePair(
                            "",
                            (CharMaskC711.get() xor 0xc711b70f.toInt()).toChar(),
                            (CharMask9C93.get() xor 0x9c93e0d8.toInt()).toChar()
                        ) + CollectionUtils.keyString(key)
                    } catch (e: ApiException) {
                        fail(succeeded, CollectionUtils.keyString(key), e)
                    }
                }
                // FAIL stops the batch with a MigrationException that has no cause.
                ConnectStateProvider.ConnectState.FAIL -> {
                    try {
                        fail(succeeded, CollectionUtils.keyString(key), null)
                    } catch (e: ApiException) {
                        fail(succeeded, CollectionUtils.keyString(key), e)
                    }
                }
                else -> {}
            }
        }

        // Reached only when no key failed. The added keys go to the sink as KeyListParams through
        // its onError; an empty list or a missing sink sends nothing.
        if (succeeded.isNotEmpty()) {
            registry?.onError(KeyListParams(succeeded))
        }
        // Without a callback, the stage returns StaticStoppable(true) instead of a
        // TransactionResult.
        return if (callback != null) TransactionResult(callback) else StaticStoppable(true)
    }

    /** Reports the failed key to the registry, if any, and throws a [MigrationException] for it. */
    private fun fail(succeeded: List<String>, keyId: String, cause: ApiException?): Nothing {
        // Built but never logged.
        val msg = StringDecoder.decodeTriple(
            "",
            (CharMask7419.get() xor 0x7419db4a).toChar(),
            (CharMaskE70F.get() xor 0xe70f87d0.toInt()).toChar(),
            (CharMaskE70F.get() xor 0xe70f872d.toInt()).toChar()
        ) + keyId + StringDecoder.decodeTriple(
            "",
            (CharMaskE70F.get() xor 0xe70f8772.toInt()).toChar(),
            (CharMaskE70F.get() xor 0xe70f878f.toInt()).toChar(),
            (CharMask9C93.get() xor 0x9c93e0de.toInt()).toChar()
        )
        // Before the throw, the sink gets a BatchFailureException holding the keys added so far
        // and the failing key's id.
        if (registry != null) {
            val primary = BatchFailureException(succeeded, keyId)
            registry.onError(primary)
        }

        // With a cause, the exception wraps it; without one, the second throw uses a different
        // prefix. Both messages end with the key id.
        if (cause != null) {
            throw MigrationException(
                StringDecoder.decodeTriple(
                    "",
                    (CharMaskC711.get() xor 0xc711b7dc.toInt()).toChar(),
                    (CharMaskC711.get() xor 0xc711b76d.toInt()).toChar(),
                    (CharMask9C93.get() xor 0x9c93e0df.toInt()).toChar()
                ) + keyId, cause
            )
        }
        throw MigrationException(
            StringDecoder.decodeTriple(
                "",
                (CharMask7419.get() xor 0x7419dbec).toChar(),
                (CharMask9C93.get() xor 0x9c93e0cb.toInt()).toChar(),
                (CharMaskC711.get() xor 0xc711b707.toInt()).toChar()
            ) + keyId
        )
    }
}
