package com.ralnevio.common.utils;

import com.ralnevio.common.BaseRegulaSDK;

/**
 * Log for the common classes: writes to the SDK log that is set, else nowhere.
 */
public class RegCommonLog {
    private static BaseRegulaSDK.Log regulaLog;

    public static void setRegulaLog(BaseRegulaSDK.Log log) {
        regulaLog = log;
    }

    public static void D(String message) {
        if (regulaLog != null)
            regulaLog.d(message);
    }

    public static void E(Throwable throwable) {
        if (regulaLog != null)
            regulaLog.e(throwable);
    }
}
