/*
 * Sealed marker type that lets callers pass either an Invitation or a bare InvitationCode.
 */
package com.alraria.mobilesdk.api.model.activation

sealed interface OperatingDeviceInvitation
