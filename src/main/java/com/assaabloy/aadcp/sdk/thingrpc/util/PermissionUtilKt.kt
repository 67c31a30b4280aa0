/*
 * Parses permission strings by exact raw match, defaulting to UNKNOWN; isOwner checks OWNER
 * membership.
 */
package com.assaabloy.aadcp.sdk.thingrpc.util

import com.assaabloy.aadcp.sdk.thingrpc.entities.Permission

fun String?.toPermission(): Permission =
    Permission.values().firstOrNull { it.raw == this } ?: Permission.UNKNOWN

fun Set<Permission>.isOwner() = contains(Permission.OWNER)
