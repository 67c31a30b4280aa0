/*
 * Runs operating-device deactivation for systemId by resolving the lazily supplied
 * OperatingDeviceDeactivating and forwarding the arguments; the outcome reaches the caller only
 * through callback.
 */
package com.alraria.mobilesdk.config

import androidx.core.util.Consumer
import com.alraria.mobilesdk.api.OperatingDeviceDeactivating
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

internal suspend fun CoroutineScope.runDeactivateOperatingDevice(
    systemId: UUID,
    callback: Consumer<OperatingDeviceDeactivating.Result>,
    operatingDeviceDeactivating: Lazy<OperatingDeviceDeactivating>,
) {
    operatingDeviceDeactivating.value
        .deactivateOperatingDevice(systemId, callback)
}
