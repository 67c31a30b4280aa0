/*
 * Inline wrapper over a string; toString returns the raw value unchanged.
 */
package com.alraria.mobilesdk.domain.model.lock

@JvmInline
value class MacAddress(val value: String) {
    override fun toString(): String = value
}
