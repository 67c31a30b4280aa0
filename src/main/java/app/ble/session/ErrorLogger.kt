/*
 * Returns every BaseDescriptor unchanged while assembling a text from a decoded prefix and the
 * callback's event name.
 */
package app.ble.session

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ErrorLogger : ResultMapper {
    
    val logger: Logger = LoggerFactory.getLogger(ErrorLogger::class.java)
    
    override fun map(value: BaseDescriptor): BaseDescriptor {
        // The message is assembled but never written out
        val message = StringDecoder.decodeWithTwoKeys(
            "",
            (XorKey9C93.value() xor 0x9c93e072.toInt()).toChar(),
            (XorKey7419.value() xor 0x7419db72).toChar()
        ) + value.callback.eventName()
        // The input is returned as-is, so mapping never alters the descriptor.
        return value
    }
    
    /**
     * Defers unchanged to the ResultMapper default implementation.
     */
    override fun mapAll(values: Iterable<BaseDescriptor>): List<BaseDescriptor> {
        return super.mapAll(values)
    }
}
