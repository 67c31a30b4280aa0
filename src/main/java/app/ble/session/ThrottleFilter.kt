/*
 * Throttles a stream of descriptors so at most one ItemDescriptor sample is held at a time. filter
 * sends each input through resolve: an ItemDescriptor is stored with a timestamp and the sample it
 * displaces is emitted instead, an IntPair takes the held sample and emits a copy carrying its
 * minValue and maxValue, and other descriptors pass through. After the batch, a held sample more
 * than intervalMillis old is appended and cleared. Timestamps come from a static no-argument
 * method looked up by reflection.
 */
package app.ble.session

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import org.slf4j.Logger
import org.slf4j.LoggerFactory

// Holds back the latest ItemDescriptor and releases it once it is older than intervalMillis.
class ThrottleFilter(
    val intervalMillis: Int = 5000,
) : EventFilter {

    val log: Logger = LoggerFactory.getLogger(ThrottleFilter::class.java)!!
    /**
     * Held sample with the Long stamp taken when it was stored, or null when nothing is held;
     * every path that emits it also clears or replaces it, so each sample is emitted at most once.
     */
    var lastSample: Pair<Long, ItemDescriptor>? = null

    override fun filter(iterable: Iterable<BaseDescriptor>): Iterable<BaseDescriptor> {
        // Mapping runs before the due check; an IntPair with nothing held yields null and is
        // dropped.
        val result = iterable.mapNotNull { resolve(it) } +
            lastSample?.takeIf { isDue(it) }
                ?.let { listOf(it.second.also { lastSample = null }) }.orEmpty()
        return result
    }

    private fun resolve(descriptor: BaseDescriptor): BaseDescriptor? = when (descriptor) {
        is ItemDescriptor -> replaceSample(descriptor)
        is IntPair -> consumePending(descriptor)
        else -> descriptor
    }

    private fun consumePending(event: IntPair): ItemDescriptor? {
        val last = lastSample?.second?.also { lastSample = null }
        return last?.copy(minValue = event.minValue, maxValue = event.maxValue)
            ?: last.also {
                // message is assembled but not logged
                val message = describe(event) + StringCipher.decodeTriple(
                    "",
                    (MaskSource.mask() xor 0xc711b715.toInt()).toChar(),
                    (MaskTable.mask() xor 0x9c93e0bc.toInt()).toChar(),
                    (MaskStore.mask() xor 0xe70f872f.toInt()).toChar(),
                )
            }
    }

    private fun isDue(pair: Pair<Long, BaseDescriptor>): Boolean {
        val method: Method = Class.forName(
            StringCipher.decodeTriple(
                "",
                (MaskStore.mask() xor 0xe70f870c.toInt()).toChar(),
                (MaskTable.mask() xor 0x9c93e0fc.toInt()).toChar(),
                (MaskTable.mask() xor 0x9c93e0de.toInt()).toChar(),
            )
        ).getMethod(
            StringCipher.decodeTriple(
                "",
                (MaskSource.mask() xor 0xc711b764.toInt()).toChar(),
                (MaskStore.mask() xor 0xe70f8706.toInt()).toChar(),
                (MaskRegistry.mask() xor 0x7419db73).toChar(),
            )
        )
        // The method's result is cast to Long, and a failure inside it is rethrown as its own
        // cause rather than the reflection wrapper.
        val currentMs = (try {
            method.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as Long
        // Strictly later: a sample stamped 1000 with the default 5000 becomes due only from 6001.
        return currentMs > pair.first + intervalMillis
    }

    private fun replaceSample(event: ItemDescriptor): ItemDescriptor? {
        val last = lastSample?.second
        val method: Method = Class.forName(
            StringCipher.decodePair(
                "",
                (MaskRegistry.mask() xor 0x7419db07).toChar(),
                (MaskRegistry.mask() xor 0x7419db75).toChar(),
            )
        ).getMethod(
            StringCipher.decodePair(
                "",
                (MaskRegistry.mask() xor 0x7419dbc3).toChar(),
                (MaskTable.mask() xor 0x9c93e0de.toInt()).toChar(),
            )
        )
        val currentMs = (try {
            method.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as Long
        // The new event always replaces the held one; the displaced sample is returned so it is
        // emitted now rather than lost.
        lastSample = currentMs to event
        return last?.also {
            // message is assembled but not logged
            val message = StringCipher.decodePair(
                "",
                (MaskTable.mask() xor 0x9c93e0a4.toInt()).toChar(),
                (MaskRegistry.mask() xor 0x7419db77).toChar(),
            ) + describe(it) + StringCipher.decodePair(
                "",
                (MaskStore.mask() xor 0xe70f8737.toInt()).toChar(),
                (MaskTable.mask() xor 0x9c93e0dd.toInt()).toChar(),
            )
        }
    }
}
