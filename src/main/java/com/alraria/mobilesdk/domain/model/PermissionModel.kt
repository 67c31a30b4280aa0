/*
 * Fixed set of three permission constants; ordinals follow declaration order.
 */
package com.alraria.mobilesdk.domain.model

enum class PermissionModel {
    OPEN, UPDATE_FIRMWARE, UPDATE_TIME
}
