/*
 * Wraps one AbstractDeviceCache as a one-argument function, so that calling it with a millisecond
 * threshold runs that cache's removeStale.
 */
package app.ble.session

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound function reference to AbstractDeviceCache.cleanup(Long)
class CleanupCallback(cache: AbstractDeviceCache<*>) : FunctionReference(1, cache), Function1<Long, Any?> {

    /**
     * Decoded again on every read, because the getter keeps no cached value.
     */
    override val name: String
        get() = StringDecoder.decodeWithTwoKeys(
            "",
            (XorBase.value() xor 0x7419db1f).toChar(),
            (XorOffset.value() xor 0xe70f8729.toInt()).toChar()
        )

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(AbstractDeviceCache::class.java)

    override fun getSignature(): String =
        StringDecoder.decodeWithTwoKeys(
            "",
            (XorBase.value() xor 0x7419dbf1).toChar(),
            (XorOffset.value() xor 0xe70f8725.toInt()).toChar()
        )

    /**
     * Both entry points share runCleanup, so calling the object as a function and calling it
     * directly behave the same.
     */
    override fun invoke(keepThresholdMillis: Long) {
        runCleanup(keepThresholdMillis)
    }

    /**
     * The cast always succeeds, because the constructor takes only an AbstractDeviceCache as the
     * bound receiver.
     */
    fun runCleanup(keepThresholdMillis: Long) {
        (receiver as AbstractDeviceCache<*>).removeStale(keepThresholdMillis)
    }
}
