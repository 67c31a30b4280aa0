/*
 * Enumerates four monitored state kinds: lock, override, handle and error.
 */
package com.alraria.mobilesdk.adapter.thingrpc.conversation

enum class MonitoredStates {
    LOCK_STATE,
    OVERRIDE_STATE,
    HANDLE_STATE,
    ERROR_STATE,
}
