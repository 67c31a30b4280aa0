// Plain stand-in for the Datadog logger: entries go to logcat when enabled, never to a remote service.
package com.datadog.android.log;

import android.util.Log;
import com.datadog.android.SdkCore;
import java.util.HashMap;
import java.util.Map;

public final class Logger {
    private final String tag;
    private final boolean logcatEnabled;
    private final Map<String, Object> attributes = new HashMap<>();

    private Logger(String tag, boolean logcatEnabled) {
        this.tag = tag;
        this.logcatEnabled = logcatEnabled;
    }

    public void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void d(String message, Throwable throwable, Map<String, ?> extra) {
        log(Log.DEBUG, message, throwable, extra);
    }

    public void i(String message, Throwable throwable, Map<String, ?> extra) {
        log(Log.INFO, message, throwable, extra);
    }

    public void w(String message, Throwable throwable, Map<String, ?> extra) {
        log(Log.WARN, message, throwable, extra);
    }

    public void e(String message, Throwable throwable, Map<String, ?> extra) {
        log(Log.ERROR, message, throwable, extra);
    }

    private void log(int priority, String message, Throwable throwable, Map<String, ?> extra) {
        if (logcatEnabled) {
            // Attributes from addAttribute never reach the output, unlike Datadog, which attaches
            // them to each entry.
            Log.println(priority, tag, message + " " + extra + (throwable != null ? "\n" + Log.getStackTraceString(throwable) : ""));
        }
    }

    public static final class Builder {
        private final SdkCore sdkCore;
        private boolean logcatEnabled;

        public Builder(SdkCore sdkCore) {
            this.sdkCore = sdkCore;
        }

        /**
         * Ignored here, unlike Datadog, which then adds network details to each log.
         */
        public Builder setNetworkInfoEnabled(boolean enabled) {
            return this;
        }

        public Builder setLogcatLogsEnabled(boolean enabled) {
            this.logcatEnabled = enabled;
            return this;
        }

        public Builder setRemoteLogThreshold(int minLogPriority) {
            return this;
        }

        public Logger build() {
            return new Logger(sdkCore.getName(), logcatEnabled);
        }
    }
}
