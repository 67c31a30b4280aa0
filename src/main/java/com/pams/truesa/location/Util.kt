package com.pams.truesa.location

import android.app.ActivityManager
import android.content.Context

/**
 * Location helpers shared by the screens and receivers that start the location service.
 */
object Util {

    /** True when a service of the given class is running in this app. */
    @Suppress("DEPRECATION")
    fun isLocationServiceRunning(serviceClass: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }
}
