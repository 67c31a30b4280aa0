/*
 * Maps integer error codes 0 to 4 to lock error states.
 */
package com.alraria.mobilesdk.domain.model.lock.state

public enum class LockErrorStateModel(private val state: Int) {
    NO_ERROR(0),
    ANALYZING(1),
    RUNNING_BLINDLY(2),
    SENSOR_PROBLEM_RESOLVED(3),
    IRREVERSIBLY_BROKEN(4);

    public companion object {

        /**
         * Returns null for any code without an entry, such as 5 or -1.
         */
        public fun fromInt(value: Int): LockErrorStateModel? {
            return entries.firstOrNull { it.state == value }
        }
    }
}
