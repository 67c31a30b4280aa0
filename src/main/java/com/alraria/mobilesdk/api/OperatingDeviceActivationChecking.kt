/*
 * Reports through the callback whether any operating device activations exist.
 */
package com.alraria.mobilesdk.api

import androidx.core.util.Consumer

interface OperatingDeviceActivationChecking {
    fun hasOperatingDeviceActivations(callback: Consumer<Boolean>)
}
