package app.ble.session

import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosObject

object SeosObjectFormatter : (SeosObject) -> String? {
    override fun invoke(seosObject: SeosObject): String? {
        when (seosObject) {
            is Oid -> return ApduDescriber.describeOid(seosObject)
        }
        ApduDescriber.prepare()
        // Only OIDs are described; the message for other objects is built but not returned.
        val message = StringDecoder.decodeA("",
            (CharKeyC711.value() xor 0xc711b701.toInt()).toChar(),
            (CharKeyC711.value() xor 0xc711b70e.toInt()).toChar()
        ) + formatObject(seosObject)
        return null
    }
}
