/*
 * Holds one snapshot of a lock's reported states, with zero or false defaults and unknown JSON
 * fields ignored when read, and reports which monitored states differ from another snapshot.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThingRpcLockState(
    val lockState: Int = 0,
    val doorState: Int = 0,
    val overrideState: Int = 0,
    val handleState: Int = 0,
    val errorState: Int = 0,
    val lowBattery: Boolean = false
) : ThingRpcSerializable {

    /**
     * Compares only lockState, overrideState, handleState and errorState, in that fixed order;
     * doorState and lowBattery never appear, so a snapshot pair differing only in doorState yields
     * an empty list.
     */
    fun getChangedStatesComparedTo(state: ThingRpcLockState): List<MonitoredStates> {
        return listOf<MonitoredStates?>(
            if (lockState != state.lockState) MonitoredStates.LOCK_STATE else null,
            if (overrideState != state.overrideState) MonitoredStates.OVERRIDE_STATE else null,
            if (handleState != state.handleState) MonitoredStates.HANDLE_STATE else null,
            if (errorState != state.errorState) MonitoredStates.ERROR_STATE else null
        ).mapNotNull { it }
    }
}
