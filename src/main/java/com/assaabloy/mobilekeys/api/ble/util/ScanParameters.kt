/*
 * Turns the lock service code values of a ScanConfiguration into UUIDs and UUID pairs, appending
 * UWB entries after lock entries only when UWB ranging is enabled.
 */
@file:JvmName("ScanParametersKtKt")

package com.assaabloy.mobilekeys.api.ble.util

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import java.util.UUID

val ScanConfiguration.allServiceUuids: List<UUID>
    get() = lockServiceCodeUuids().values.asSequence().run {
        map(LockServiceUuid) + if (isUwbRangingEnabled) map(UwbServiceUuid) else emptySequence()
    }
        .toList()

/**
 * On duplicate keys toMap keeps the last pair, so UWB entries override matching lock entries.
 */
val ScanConfiguration.allUuidPairs: Map<UUID, UUID>
    get() = lockServiceCodeUuids().values.asSequence()
        .run {
            map(LockServiceUuidPair) +
                if (isUwbRangingEnabled) map(UwbServiceUuidPair)
                else emptySequence()
        }
        .toMap()

@Deprecated("Delete before release")
var unsafe_useObsoleteUwbScanning = false
