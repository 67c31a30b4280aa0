package com.privito.icryptokit.iCryptoCore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the SDK: the log buffer, connectivity checks, Base64 and JSON helpers, and the
 * two local stores kept in SharedPreferences: registered users ({name, credId}) and the queue of
 * events authenticated offline.
 */
public class Utils {
    static final String TAG = "Utils";
    private static final String USERS_PREFS = "iCryptoUsers";
    private static final String OFFLINE_PREFS = "iCryptoOfflineQueue";
    private static final String LIST_KEY = "list";
    private static final StringBuffer logs = new StringBuffer();

    /** Address the reachability check contacts; a test points it at this machine. */
    static String connectionCheckUrl = iCryptoCore.CONNECTION_CHECK_URL;
    /** Skips the biometric and root gates of iCryptoCore; off unless a test turns it on. */
    static boolean testMode = false;

    public static void log(String msg, String tag) {
        if (iCryptoCore.logDebugLogs) {
            Log.d(tag, msg);
        }
        logs.append(tag).append(": ").append(msg).append('\n');
    }

    public static StringBuffer getLogs() {
        return logs;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isAndroidEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    /** True when some network is connected; says nothing about reaching a server. */
    public static boolean isNetworkEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void isNetworkEnabledAndAvailable(Context context, iCryptoCallback callback) {
        if (!isNetworkEnabled(context)) {
            callback.onFailure(iCryptoError.connectionTurnedOff);
            return;
        }
        isConnectionAvailable(context, callback);
    }

    /**
     * Asks connectionCheckUrl for its headers on a background thread and answers on the main
     * thread: any HTTP reply counts as reachable, no reply within CONNETION_CHECK_TIMEOUT seconds
     * as noInternetConnection.
     */
    public static void isConnectionAvailable(Context context, iCryptoCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean reachable;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(connectionCheckUrl).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(iCryptoCore.CONNETION_CHECK_TIMEOUT * 1000);
                connection.setReadTimeout(iCryptoCore.CONNETION_CHECK_TIMEOUT * 1000);
                reachable = connection.getResponseCode() > 0;
                connection.disconnect();
            } catch (Exception e) {
                log("Connection check failed " + e, TAG);
                reachable = false;
            }
            boolean result = reachable;
            main.post(() -> {
                if (result) {
                    callback.onSuccess(new JSONObject());
                } else {
                    callback.onFailure(iCryptoError.noInternetConnection);
                }
            });
        }).start();
    }

    /** The object under key, or null when it is missing or not an object. */
    public static JSONObject getJsonObj(String key, JSONObject json) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static String getBase64String(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Decodes standard Base64; null when the text is not valid Base64. */
    public static byte[] base64ToBA(String data) {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /** Turns URL-safe Base64 back into the standard alphabet, padded to a multiple of four. */
    public static String getReverseUrlFriendlyOfBase64(String data) {
        StringBuilder sb = new StringBuilder(data.replace('-', '+').replace('_', '/'));
        while (sb.length() % 4 != 0) {
            sb.append('=');
        }
        return sb.toString();
    }

    public static JSONArray getAllUsers(Context context) {
        try {
            return new JSONArray(context.getSharedPreferences(USERS_PREFS, Context.MODE_PRIVATE).getString(LIST_KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Adds or replaces the record of a user with the id of its credential. */
    static boolean registerUserLocally(String name, String credId, Context context) {
        try {
            JSONArray users = withoutUser(name, context);
            users.put(new JSONObject().put("name", name).put("credId", credId));
            return saveUsers(users, context);
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean deregisterUserLocally(String name, Context context) {
        return saveUsers(withoutUser(name, context), context);
    }

    public static void deregisterAllUsersLocally(Context context) {
        saveUsers(new JSONArray(), context);
    }

    private static JSONArray withoutUser(String name, Context context) {
        JSONArray users = getAllUsers(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && !name.equals(user.optString("name"))) {
                kept.put(user);
            }
        }
        return kept;
    }

    private static boolean saveUsers(JSONArray users, Context context) {
        return context.getSharedPreferences(USERS_PREFS, Context.MODE_PRIVATE).edit()
                .putString(LIST_KEY, users.toString()).commit();
    }

    public static void queueOfflineEvent(Context context, Map event) {
        List<Map<String, Object>> events = getAllOfflineQueueEvents(context);
        events.add(event);
        queueAllOfflineEvents(context, events);
    }

    /** Replaces the whole queue with events, in order. */
    public static void queueAllOfflineEvents(Context context, List<Map<String, Object>> events) {
        JSONArray list = new JSONArray();
        for (Map<String, Object> event : events) {
            list.put(new JSONObject(event));
        }
        context.getSharedPreferences(OFFLINE_PREFS, Context.MODE_PRIVATE).edit()
                .putString(LIST_KEY, list.toString()).apply();
    }

    /** The queued events, oldest first; an empty list when there are none. */
    public static List getAllOfflineQueueEvents(Context context) {
        List<Map<String, Object>> events = new ArrayList<>();
        if (context == null) {
            return events;
        }
        SharedPreferences prefs = context.getSharedPreferences(OFFLINE_PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray list = new JSONArray(prefs.getString(LIST_KEY, "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                Map<String, Object> event = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, json.get(key));
                }
                events.add(event);
            }
        } catch (JSONException e) {
            log("Offline queue unreadable " + e, TAG);
        }
        return events;
    }

    /** Lets the activity draw behind the system bars and pads its content clear of them. */
    public static void enableEdgeToEdge(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    public static void showCustomErrorToast(Activity activity, String message) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.custom_toast,
                activity.findViewById(R.id.toast_layout_root));
        ((TextView) layout.findViewById(R.id.text)).setText(message);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 120);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
