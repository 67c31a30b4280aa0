package app.ble.session

import com.assaabloy.seos.access.domain.Oid

/**
 * Safe one-based index lookup for OIDs; a missing entry yields an empty value.
 */
class OidLookup(private val list: kotlin.collections.List<KeyEntry>) : (Any?) -> OptionalValue<Oid> {
    override fun invoke(index: Any?): OptionalValue<Oid> {
        return oidAt((index as Number).toInt())
    }

    fun oidAt(oneBasedIndex: Int): OptionalValue<Oid> {
        val entry = list.getOrNull(oneBasedIndex - 1)
        return OptionalValue.ofNullable(entry?.oid())
    }
}
