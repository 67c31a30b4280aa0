/*
 * Defines battery levels, each carrying an integer code, and maps a boolean flag onto them.
 */
package com.alraria.mobilesdk.domain.model.lock

/**
 * The battery level.
 */
enum class BatteryLevelModel(private val state: Int) {
    LOW(0),
    HIGH(1),
    UNKNOWN(2);

    companion object {
        /**
         * true yields LOW and false yields HIGH, so this function never returns UNKNOWN.
         */
        fun fromBoolean(value: Boolean): BatteryLevelModel {
            return if (value)
                LOW
            else
                HIGH
        }
    }
}
