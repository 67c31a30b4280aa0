package com.assaabloy.aadcp.sdk.thingrpc.entities.provisioning

import java.util.EnumSet

/**
 * A dedicated immutable collection for holding [GenerateKeysAndToken.UsageFlags] values.
 *
 * Only "write-once" semantics are allowed. I.e. this collection can be set but
 * can't then be mutated in any way.
 */
class UsageFlagsSet private constructor(private val enumSet: EnumSet<GenerateKeysAndToken.UsageFlags>): Set<GenerateKeysAndToken.UsageFlags> {

    override fun contains(element: GenerateKeysAndToken.UsageFlags): Boolean {
        return enumSet.contains(element)
    }

    override fun containsAll(elements: Collection<GenerateKeysAndToken.UsageFlags>): Boolean {
        return enumSet.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return enumSet.isEmpty()
    }

    override fun iterator(): MutableIterator<GenerateKeysAndToken.UsageFlags> {
        return enumSet.iterator()
    }

    override val size: Int get() = enumSet.size

    companion object {
        /**
         * Construct an instance of this collection from given values
         *
         * @param flags Usage flags values to be varargs'ed to the collection
         */
        fun of(vararg flags: GenerateKeysAndToken.UsageFlags): UsageFlagsSet {
            // Copying into a private EnumSet keeps this set independent of the caller's array.
            // Duplicates collapse, and iteration follows the enum's declaration order. With no
            // flags, the set is empty.
            val enumSet: EnumSet<GenerateKeysAndToken.UsageFlags> =
                EnumSet.noneOf(GenerateKeysAndToken.UsageFlags::class.java).apply { addAll(flags) }
            return UsageFlagsSet(enumSet)
        }

        /**
         * Construct an instance of this collection from a [List]
         *
         * @param flags [List] of values to be added to the collection
         */
        fun of(flags: List<GenerateKeysAndToken.UsageFlags>): UsageFlagsSet {
            // Same rules as the vararg overload: duplicates collapse, later changes to the list do
            // not affect this set, and an empty list gives an empty set.
            val enumSet: EnumSet<GenerateKeysAndToken.UsageFlags> =
                EnumSet.noneOf(GenerateKeysAndToken.UsageFlags::class.java).apply { addAll(flags) }
            return UsageFlagsSet(enumSet)
        }
    }
}
