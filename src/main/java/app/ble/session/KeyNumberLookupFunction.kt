/*
 * Adapts a KeyNumberLookup into a one-argument function reference: an Oid passed in yields that
 * lookup's key-number list, and the name, owner and signature metadata come with it.
 */
package app.ble.session

import com.assaabloy.seos.access.domain.KeyNumber
import com.assaabloy.seos.access.domain.Oid
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference bound to [KeyNumberLookup.findKeyNumbers].
 */
class KeyNumberLookupFunction(
    lookup: KeyNumberLookup,
) : FunctionReference(1, lookup),
    Function1<Oid, Any?> {

    /**
     * The name is rebuilt on every access by decoding characters that are derived from XOR-ed key
     * values.
     */
    override val name: String
        get() = StringDecoder.decodeA(
            "",
            (ConstantsB.firstKey() xor 0x9C93E005.toInt()).toChar(),
            (CharKeyC.thirdKey() xor 0xE70F872B.toInt()).toChar(),
        )

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(KeyNumberLookup::class.java)

    override fun getSignature(): String =
        StringDecoder.decodeB(
            "",
            (CharKeyD.secondKey() xor 0xC711B782.toInt()).toChar(),
            (CharKeyC.thirdKey() xor 0xE70F875E.toInt()).toChar(),
            (CharKeyC.thirdKey() xor 0xE70F872E.toInt()).toChar(),
        )

    /**
     * Casting the bound receiver back to KeyNumberLookup works because the constructor always
     * binds that type.
     */
    override fun invoke(p1: Oid): List<KeyNumber> = (receiver as KeyNumberLookup).findKeyNumbers(p1)
}
