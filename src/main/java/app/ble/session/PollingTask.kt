/*
 * When a result arrives, finds a static no-argument method by reflection, calls it, and passes its
 * Long return value to the callback; nothing happens when params is empty.
 */
package app.ble.session

import java.lang.reflect.InvocationTargetException

class PollingTask<T>(val params: Map<String, T>, val callback: (Long) -> Unit) : ResultListener<Void?> {
    override fun onResult(value: Void?) {
        if (params.isNotEmpty()) {
            val method = Class.forName(
                StringDecoder.decode("",
                    (KeyShift.value() xor 0x7419db9d).toChar(),
                    (KeySeed.value() xor 0xe70f87b5.toInt()).toChar(),
                    (KeyShift.value() xor 0x7419db71).toChar()
                )
            ).getMethod(
                StringDecoder.decode("",
                    (KeyShift.value() xor 0x7419db97).toChar(),
                    (KeyMask.value() xor 0xc711b7fc.toInt()).toChar(),
                    (KeyShift.value() xor 0x7419db75).toChar()
                )
            )
            val result = try {
                method.invoke(null, *arrayOf<Any>())
            } catch (e: InvocationTargetException) {
                // Rethrows the exception raised inside the invoked method instead of the
                // reflection wrapper.
                throw e.cause!!
            }
            // The cast fails at runtime if the method returns null or a non-Long value.
            callback(result as Long)
        }
    }
}
