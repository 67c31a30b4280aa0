/*
 * Holds the lock state reported after an operation; unknown JSON fields are ignored, and
 * previousState falls back to a freshly constructed ThingRpcLockState.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class LockOperatingResult(
    val previousState: ThingRpcLockState = ThingRpcLockState()

) : ThingRpcSerializable
