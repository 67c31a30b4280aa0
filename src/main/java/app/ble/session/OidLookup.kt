package app.ble.session

import com.assaabloy.seos.access.domain.Oid

/**
 * Safe one-based index lookup for OIDs; a missing entry yields an empty value.
 */
class OidLookup(private val list: kotlin.collections.List<AccessApplication>) : (Any?) -> ValueHolder<Oid> {
    override fun invoke(index: Any?): ValueHolder<Oid> {
        return oidAt((index as Number).toInt())
    }

    fun oidAt(oneBasedIndex: Int): ValueHolder<Oid> {
        val entry = list.getOrNull(oneBasedIndex - 1)
        return ValueHolder.ofNullable(entry?.oid())
    }
}
