/*
 * String constants naming device error states; since they are plain strings, any other string also
 * passes type checks.
 */
package com.alraria.mobilesdk.api.model.lockingdevice

object LockingDeviceErrorState {
    const val ANALYZING = "ANALYZING"
    const val IRREVERSIBLY_BROKEN = "IRREVERSIBLY_BROKEN"
    const val NO_ERROR = "NO_ERROR"
    const val RUNNING_BLINDLY = "RUNNING_BLINDLY"
    const val SENSOR_PROBLEM_RESOLVED = "SENSOR_PROBLEM_RESOLVED"
}
