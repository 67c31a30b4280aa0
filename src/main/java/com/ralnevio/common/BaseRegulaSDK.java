package com.ralnevio.common;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common base of the SDK singletons: the SDK log and the localization callback.
 */
public abstract class BaseRegulaSDK {

    public final Log LOG = new Log();

    private Reference<LocalizationCallbacks> localizationCallback;

    public void setLocalizationCallback(LocalizationCallbacks callback) {
        localizationCallback = callback == null ? null : new WeakReference<>(callback);
    }

    public Reference<LocalizationCallbacks> getLocalizationCallback() {
        return localizationCallback;
    }

    /**
     * The string the localization callback gives for the resource's name, else the resource itself.
     */
    public String getRegString(Context context, LocalizationCallbacks callback, int resId) {
        if (callback != null) {
            String value = callback.onLocalize(context.getResources().getResourceEntryName(resId));
            if (value != null)
                return value;
        }
        return context.getString(resId);
    }

    /**
     * SDK log: logcat while enabled, and the session log file while a logger is set.
     */
    public static class Log {
        private static final String TAG = "RegulaSDK";
        public boolean isEnableLog;
        public boolean isSaveLog;
        private Logger logger;

        public void setLogger(Logger logger) {
            this.logger = logger;
        }

        public void d(String message) {
            if (isEnableLog)
                android.util.Log.d(TAG, String.valueOf(message));
            if (logger != null)
                logger.log(Level.INFO, message);
        }

        public void d(Throwable throwable) {
            d(android.util.Log.getStackTraceString(throwable));
        }

        public void e(String message) {
            if (isEnableLog)
                android.util.Log.e(TAG, String.valueOf(message));
            if (logger != null)
                logger.log(Level.SEVERE, message);
        }

        public void e(Throwable throwable) {
            e(android.util.Log.getStackTraceString(throwable));
        }
    }
}
