@file:JvmName("LockServiceUuids")

package com.assaabloy.mobilekeys.api.ble.util

import java.util.UUID

/**
 * GATT UUIDs derived from a lock service code's base UUID (see ScanConfiguration.lockServiceUuid):
 * the service is the base itself; its characteristic and the UWB service differ in the lowest
 * 16 bits of the first half.
 */
val LockServiceUuid: (UUID) -> UUID = { it }

val LockServiceUuidPair: (UUID) -> Pair<UUID, UUID> = { it to UUID(it.mostSignificantBits + 1, it.leastSignificantBits) }

val UwbServiceUuid: (UUID) -> UUID = { UUID(it.mostSignificantBits + 2, it.leastSignificantBits) }

val UwbServiceUuidPair: (UUID) -> Pair<UUID, UUID> = { UwbServiceUuid(it) to UUID(it.mostSignificantBits + 3, it.leastSignificantBits) }
