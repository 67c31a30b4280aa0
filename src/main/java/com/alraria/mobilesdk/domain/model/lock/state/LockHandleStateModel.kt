/*
 * Maps integer handle codes to handle positions.
 */
package com.alraria.mobilesdk.domain.model.lock.state

public enum class LockHandleStateModel(private val state: Int) {
    UNKNOWN(0),
    OPEN(1),
    CLOSED(2);

    public companion object {

        /**
         * Any unmatched code, such as 3, falls back to UNKNOWN, so this never returns null.
         */
        public fun fromInt(value: Int): LockHandleStateModel {
            return entries.firstOrNull { it.state == value } ?: UNKNOWN
        }
    }
}
