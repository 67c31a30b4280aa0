/*
 * Plants a Timber tree that turns each log call into a JSON object with the device id, OS version,
 * maker, priority, tag, message and time, and posts it asynchronously to Url.log_url.
 */
package com.brivevik.truesa.logging;

import android.util.Log;

import com.brivevik.truesa.constant.Url;
import com.brivevik.truesa.utils.BrivevikConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Timber tree that sends each log line, tagged with the device, to the log endpoint while remote
 * logging is switched on by remote config.
 */
public class TimberRemoteTree extends Timber.Tree {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final DeviceDetails deviceDetails;
    /**
     * A single client is reused for every line, so uploads share its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    public TimberRemoteTree(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Read on every call; lines logged while remote logging is off are dropped, not queued.
        if (!BrivevikConstants.REMOTE_LOG_ENABLED) {
            return;
        }
        try {
            JSONObject body = new JSONObject()
                    .put("deviceId", deviceDetails.getDeviceId())
                    .put("osVersion", deviceDetails.getOsVersion())
                    .put("manufacturer", deviceDetails.getManufacturer())
                    .put("priority", priority)
                    .put("tag", tag)
                    .put("message", t == null ? message : message + "\n" + Log.getStackTraceString(t))
                    .put("time", System.currentTimeMillis());
            Request request = new Request.Builder().url(Url.log_url).post(RequestBody.create(body.toString(), JSON)).build();
            // enqueue runs the upload off the calling thread, so logging never waits on the
            // network.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Uses android.util.Log rather than Timber, so a failed upload does not
                    // produce another upload.
                    Log.w("TimberRemoteTree", "Log upload failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response releases its connection back to the pool.
                    response.close();
                }
            });
        } catch (JSONException e) {
            Log.w("TimberRemoteTree", "Log line not sent: " + e.getMessage());
        }
    }
}
