package com.assaabloy.aadcp.sdk.common.logger

import android.util.Log
import com.assaabloy.aadcp.sdk.common.logger.internal.LogcatLogger

/**
 * Api for setting priority of the logs and for the observer into the logs.
 */
object Logger {

    /**
     * Sets the minimum priority of the logs (2 verbose, 3 debug, 4 info, 5 warn, 6 error).
     */
    fun setPriority(minPriority: Int = Log.INFO) {
        // Applies to every log call here, since all of them go through this one
        // LogcatLogger.logger.
        LogcatLogger.logger.setPriority(minPriority)
    }

    /**
     * Observer into the logs.
     * @param into is Observer for all logs: arguments ([Int] priority, [String] tag, [String] message)
     */
    fun observe(into: (Int, String, String) -> Unit) {
        LogcatLogger.logger.observe(into)
    }
}
