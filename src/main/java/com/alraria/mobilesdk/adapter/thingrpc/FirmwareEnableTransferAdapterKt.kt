/*
 * Treats a session error as low battery only when it is INTERNAL_ERROR and its message contains
 * the battery phrase.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.assaabloy.aadcp.sdk.thingrpc.error.SessionError
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException

internal fun SessionException.isLowBatteryException(): Boolean {
    return errorType == SessionError.INTERNAL_ERROR && this.message?.contains("Battery voltage is too low") == true
}
