/*
 * Maps integer override codes to open, closed or unknown.
 */
package com.alraria.mobilesdk.domain.model.lock.state

public enum class LockOverrideStateModel(private val state: Int) {
    UNKNOWN(0),
    OPEN(1),
    CLOSED(2);

    public companion object {

        /**
         * Every code other than 1 or 2 resolves to UNKNOWN.
         */
        public fun fromInt(value: Int): LockOverrideStateModel {
            return entries.firstOrNull { it.state == value } ?: UNKNOWN
        }
    }
}
