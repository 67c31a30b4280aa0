/*
 * Adapts a SeosInputStream into a function that reads the next object on each call, keeping no
 * state beyond the stream.
 */
package app.ble.session

import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject

internal class SeosObjectSequence(val stream: SeosInputStream) : () -> SeosObject {
    override fun invoke(): SeosObject {
        return stream.readObject()
    }
}
