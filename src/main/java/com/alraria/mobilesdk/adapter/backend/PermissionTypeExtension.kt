/*
 * Expands a backend permission type into the domain permissions it grants. Firmware update also
 * grants open and time update, open also grants time update, and time update grants only itself.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.PermissionModel
import com.alraria.platform.client.model.PermissionType

internal fun PermissionType.mapToPermissionList(): List<PermissionModel> {
    return when (this) {
        PermissionType.oPEN -> listOf(PermissionModel.OPEN, PermissionModel.UPDATE_TIME)
        PermissionType.uPDATEFIRMWARE -> {
            listOf(PermissionModel.OPEN, PermissionModel.UPDATE_FIRMWARE, PermissionModel.UPDATE_TIME)
        }
        PermissionType.uPDATETIME -> listOf(PermissionModel.UPDATE_TIME)
    }
}
