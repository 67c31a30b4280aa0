/*
 * Sealed interface with no members; its direct implementations must share this package and module.
 */
package com.alraria.mobilesdk.domain.model

sealed interface OperatingDeviceInvitationModel
