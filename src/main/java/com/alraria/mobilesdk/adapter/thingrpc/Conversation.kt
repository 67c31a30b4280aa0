/*
 * Orders conversations so HIGH priority sorts before LOW, because compareTo compares the other's
 * priority against this one's.
 */
package com.alraria.mobilesdk.adapter.thingrpc

interface Conversation<T> : Comparable<Conversation<T>> {
    enum class Priority {
        LOW,
        HIGH
    }

    fun priority(): Priority

    override fun compareTo(other: Conversation<T>): Int {
        return other.priority().compareTo(priority())
    }
}
