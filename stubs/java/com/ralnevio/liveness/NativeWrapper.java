// Plain stand-in for the native face detection and liveness core (not available): it starts, reports its version and ends; frame processing is not offered.
package com.ralnevio.liveness;

import android.content.Context;

public class NativeWrapper {
    private boolean initialized;

    /** A core answer: status code (1 = done, 4 = failed), JSON text and binary data. */
    public static class Result {
        public Integer code;
        public String response;
        public byte[] data;

        Result(int code, String response) {
            this.code = code;
            this.response = response;
        }
    }

    public Result Process(Context context, int command, byte[] data, String params) {
        switch (command) {
            case 1:
                initialized = data != null;
                return initialized ? new Result(1, "{\"coreInfo\":{\"coreVersion\":\"stand-in\",\"coreMode\":\"offline\"}}")
                        : new Result(4, "{\"message\":\"resource data missing\"}");
            case 4:
                initialized = false;
                return new Result(1, "{}");
            default:
                return new Result(4, "{\"message\":\"" + (initialized ? "not offered by this core" : "not initialized") + "\"}");
        }
    }
}
