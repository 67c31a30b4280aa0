/*
 * Maps integer operation codes 0 to 5 to lock motion and jam states.
 */
package com.alraria.mobilesdk.domain.model.lock.state

public enum class LockOperationStateModel(private val state: Int) {
    UNKNOWN(0),
    LOCKED(1),
    LOCKING(2),
    UNLOCKED(3),
    UNLOCKING(4),
    JAMMED(5);

    public companion object {

        /**
         * Unmatched codes, such as 6, yield UNKNOWN rather than null.
         */
        public fun fromInt(value: Int): LockOperationStateModel {
            return entries.firstOrNull { it.state == value } ?: UNKNOWN
        }
    }
}
