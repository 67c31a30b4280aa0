/*
 * Sealed result type returned by InvitationResolvingService when resolving an invitation code.
 */
package com.alraria.mobilesdk.core.service

sealed interface InvitationResolvingResult
