/*
 * Builds request parameter maps for server events, converts and compares date strings between UTC
 * and device-local formats, reads lock statuses on work orders to decide which action buttons
 * flash, and wraps platform services such as connectivity, location, Bluetooth, notifications,
 * clipboard, dialler and dialogs. The work-order helpers load the accepted and history lists from
 * LocalDb and order them by their start-time strings. The flash helpers pass a work order's UTC
 * time through convertUTCDateToLocal into the minute-counting helpers, then combine the result
 * with the lock-status scans. The token helpers call iCryptoCore.authenticate or getHTTPReq and
 * pass the outcome to the caller's callback, saving tokens through LocalDb on success. The one
 * mutable static, isErrorDialogVisible, is shared by every caller of showErrorDialog and lets only
 * one error dialog show at a time.
 */
package com.brivevik.truesa.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoCore.HttpNetworking;
import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.pams.truesa.location.Util;
import com.brivevik.truesa.R;
import com.brivevik.truesa.constant.Url;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.location.LocationService;
import com.brivevik.truesa.logging.LoggerImpl;
import com.brivevik.truesa.model.DetailedFields;
import com.brivevik.truesa.model.LockType;
import com.brivevik.truesa.model.PhysicalLock;
import com.brivevik.truesa.model.BrivevikUser;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.MainActivity;
import com.brivevik.truesa.ui.activity.trainingvideos.Video;
import com.brivevik.truesa.ui.fragments.ErrorReportingFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    static final String TAG = "Utility";

    public static final String clientID = "YOUR_CLIENT_ID";
    public static final String clientSecret = "YOUR_CLIENT_SECRET";

    public static final int ENR_STATE_NOT_STARTED = 0;
    public static final int ENR_STATE_STARTED = 1;
    public static final int ENR_STATE_COMPLETED = 2;
    /**
     * Static, so it is shared by every activity for the life of the process; it is set to true
     * just before the error dialog is shown, and only that dialog's close button sets it back to
     * false.
     */
    private static boolean isErrorDialogVisible;


    public static Map<String, Object> getProfileInfoParameter(String uid) {
        if (uid == null) {
            // We can't fetch the profile info if the uid is not present.
            throw new IllegalArgumentException("User ID cannot be null");
        }

        // Each call returns a new mutable HashMap, so a caller can add more entries without
        // touching maps built earlier.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("name", "profile-info");
        parameters.put("icryptoUid", uid);

        return parameters;
    }

    public static Map<String, Object> getDeleteTeamMemberParameter(String documentNumber, String siteAccessRequestId) {
        if (documentNumber == null || siteAccessRequestId == null) {
            // Without any of the parameters, this api cannot be hit.
            throw new IllegalArgumentException("ID and SAR ID cannot be null");
        }

        // The documentNumber argument goes in under the key teamMemberId here, while
        // getAddTeamMemberParameter sends the same kind of value under the key documentNumber;
        // keep the keys as they are when editing either builder.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("eventName", "truesa-delete-team-member");
        parameters.put("teamMemberId", documentNumber);
        parameters.put("siteAccessRequestId", siteAccessRequestId);

        return parameters;
    }

    public static Map<String, Object> getAddTeamMemberParameter(String documentNumber, String siteAccessRequestId) {
        if (documentNumber == null || siteAccessRequestId == null) {
            // Without any of the parameters, this api cannot be hit.
            throw new IllegalArgumentException("Document number and SAR ID cannot be null");
        }

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("eventName", "truesa-add-team-member");
        parameters.put("documentNumber", documentNumber);
        parameters.put("siteAccessRequestId", siteAccessRequestId);

        return parameters;
    }

    public static Map<String, Object> getGenerateClaimableNameParameters(String beatLockName, String siteAccessRequestId) {
        // Unlike the team-member builders there is no null check, so null arguments are stored as
        // null values, which HashMap accepts.
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("eventName", "claim-beat-lock");
        parameters.put("beatLockName", beatLockName);
        parameters.put("siteAccessRequestId", siteAccessRequestId);

        return parameters;
    }

    public static Map<String, Object> getBeatRegistrationInfoParameter(String uid) {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("name", "beat-generate-invitation");
        parameters.put("icryptoUid", uid);
        return parameters;
    }

    // Return the parameters required for initiating an SOS.
    public static Map<String, Object> getSOSInfoParameter(String uid, String frontImage, String backImage) {

        // Both images are stored exactly as passed, with no encoding or size check here; a null
        // image becomes a null map value.
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("name", "initiate-sos");
        parameters.put("icryptoUid", uid);

        parameters.put("frontImage", frontImage);
        parameters.put("backImage", backImage);
        return parameters;
    }
    public static Map<String, Object> getCancelSOSInfoParameter(String uid) {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("name", "cancel-sos");
        parameters.put("icryptoUid", uid);
        return parameters;
    }

    public static Map<String, Object> getSharedCreateSARParameters(String siteAccessRequestId) {

        // The tenant pair is fixed, so every clone request goes from VAMS to MAST and only the
        // request id changes between calls.
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("name", "truesa-clone-sar");
        parameters.put("siteAccessRequestId", siteAccessRequestId);
        parameters.put("fromTenant", "VAMS");
        parameters.put("toTenant", "MAST");
        return parameters;
    }

    // returns true when the startDate is today or later
    public static boolean isStartDateBeforeToday(String startDate) {
        // Null or blank input returns false before any parsing. A non-date string, or a date in
        // another format, is caught as a ParseException, logged, and also gives false.
        if(isNullOrEmpty(startDate)) {
            return false;
        }
        // The pattern has no time part, so today's date is formatted and parsed back to get
        // midnight. A start string for today then parses to the same midnight and counts as not
        // before today, so the result is true. Yesterday's date gives false. Any later day gives
        // true.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        String todayDate = sdf.format(new Date());
        try {
            Date start = sdf.parse(startDate);
            Date today = sdf.parse(todayDate);
            if (start == null || today == null) {
                return false;
            }
            return !start.before(today) || start.equals(today);
        } catch (ParseException e) {
            LoggerImpl.getInstance().w(TAG, "Error parsing start date: " + e.getMessage());
            return false;
        }
    }

    // checking if the start date is before end time
    public static boolean isStartDateBeforeEndDate(String startDate, String endDate) {
        if (isNullOrEmpty(startDate) || isNullOrEmpty(endDate)) {
            return false;
        }

        // Both strings must be in the display form, a three-letter month, two-digit day,
        // four-digit year and 24-hour time. Month names are parsed in the device's default locale.
        // Equal times give true, because only a start strictly after the end is rejected.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());

        try {
            Date start = sdf.parse(startDate);
            Date end = sdf.parse(endDate);

            if (start == null || end == null) {
                return false;
            }
            return !start.after(end); // returns true if start date is before or equal to end date
        } catch (ParseException e) {
            LoggerImpl.getInstance().w(TAG, "Error parsing dates: " + e.getMessage());
            return false;
        }
    }
    public static boolean isNullOrEmpty(String text) {
        // Whitespace-only text counts as empty, so a string of spaces returns true. Null never
        // reaches trim because the || check stops first.
        return text == null || text.trim().isEmpty();
    }


    /**
     * Converts nested JSON in depth: each JSONArray value becomes a List through toList and each
     * JSONObject value becomes a Map through a recursive call. Scalars stay as they are, including
     * the JSONObject.NULL sentinel, which is not Java null. A null object gives an empty map
     * rather than null.
     */
    public static Map<String, Object> toMap(JSONObject jsonobj)  {
        if (jsonobj == null) {
            return new HashMap<>();
        }

        try {
            // The map is sized to the key count up front, so it does not have to grow while it is
            // filled.
            Map<String, Object> map = new HashMap<String, Object>(jsonobj.length());
            Iterator<String> keys = jsonobj.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonobj.get(key);
                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = toMap((JSONObject) value);
                }
                map.put(key, value);
            }
            return map;
        }
        catch (JSONException e) {
            LoggerImpl.getInstance().w(TAG, "Error creating the map from json: " + e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * Unlike toMap this declares JSONException instead of catching it. When it is reached through
     * toMap, a failure in a nested element empties the whole top-level result. A null array gives
     * an empty list.
     */
    public static List<Object> toList(JSONArray jsonarray) throws JSONException {
        List<Object> list = new ArrayList<Object>();

        if (jsonarray == null) {
            return list;
        }

        for (int i = 0, count = jsonarray.length(); i < count; i++) {
            Object value = jsonarray.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }


    /**
     * This method checks the validity of the tokens, by making one of the call
     * with the given access token.
     */
    public static void checkTokensValidity(String accessToken, Context context, iCryptoCallback callback) {
        // The request to Url.url_assigned is itself the validity test: it carries the token as a
        // Bearer Authorization header, a successful response is passed to the caller unchanged,
        // and any failure is reported as unknownError, so the original error object does not reach
        // the caller.
        LoggerImpl.getInstance().i(TAG, "Checking existing tokens validity by hitting the actual url");

        Map<String, String> id_map = new HashMap<>();
        id_map.put("Authorization", "Bearer " + accessToken);


        iCryptoCore.getHTTPReq(Url.url_assigned, id_map, context, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                LoggerImpl.getInstance().i(TAG, "Existing Tokens are found to be valid so all good");
                callback.onSuccess(responseJson);
            }

            @Override
            public void onFailure(iCryptoError error) {
                // We will just send the failure in case of the failure or actually
                // 401 because of the invalid tokens
                callback.onFailure(iCryptoError.unknownError);
            }
        });
    }

    public static void reportBiometricChangeEvent() {

        // The request is sent and not acted on: success and failure are only logged, and no result
        // reaches the caller. The uid comes from LocalDb at call time.
        Map<String, Object> parameter = new Hashtable<>();
        parameter.put("eventName", "biometric-change");

        iCryptoCore.authenticate(LocalDb.getUid(), parameter, false, false, true, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                LoggerImpl.getInstance().i(TAG, "Request: biometric-change");


            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Failed to report the biometrics change");
            }
        }, true);
    }

    public static void downloadTokens(AppCompatActivity activity, iCryptoCallback callback) {

        LoggerImpl.getInstance().i(TAG,"In download tokens ");
        // The outcome depends on the response. A status of ok, in any case, with a non-empty
        // access_token saves the JSON through LocalDb.saveAccessTokens and then calls onSuccess. A
        // status of ok without a token gives unknownError. A non-blank errorMessage that starts
        // with user not entitled for authentication, in any case, gives storeReadError. Any other
        // non-blank errorMessage is passed to onSuccess, so callers must check it themselves. A
        // response with neither gives unknownError.
        Map<String, Object> parameter = new Hashtable<>();
        parameter.put("eventName", "authn");

        Runnable task = () -> iCryptoCore.authenticate(LocalDb.getUid(), parameter, false, false, true, Utility.getIncludedHosts(), null, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                if (responseJson.has("status") && responseJson.optString("status","").equalsIgnoreCase("ok")) {
                    // As status is ok, we should go ahead and download tokens.
                    String access_token = responseJson.optString("access_token", "");
                    if (access_token != null && !access_token.equalsIgnoreCase("")) {
                        LoggerImpl.getInstance().i(TAG, "Saving new tokens in db");
                        // Tokens are saved before the callback runs, so code in onSuccess can
                        // already read the new tokens from LocalDb.
                        LocalDb.saveAccessTokens(responseJson);
                        callback.onSuccess(responseJson);

                    } else {
                        // Mark it as failure.
                        LoggerImpl.getInstance().i(TAG, "But the tokens json does not contain the access token so returning failure");
                        callback.onFailure(iCryptoError.unknownError);
                    }

                } else if (responseJson.has("errorMessage") && !isNullOrEmpty(responseJson.optString("errorMessage", ""))) {
                    String errorMessage = responseJson.optString("errorMessage", "Failed to download the token, Please retry");
                    // Lower-casing the message once makes the prefix check below case-insensitive.
                    String errorMsgLower = errorMessage.toLowerCase();
                    // Handle different error cases
                    if (errorMsgLower.startsWith("user not entitled for authentication")) {
                        callback.onFailure(iCryptoError.storeReadError);
                    } else {
                        // Other errorMessage cases.
                        callback.onSuccess(responseJson);
                    }
                }

                else {
                    // Something wrong, we don't have access token or something on the response.
                    callback.onFailure(iCryptoError.unknownError);
                }
            }

            @Override
            public void onFailure(iCryptoError error) {
                LoggerImpl.getInstance().w(TAG, "Get tokens failed " + error.toString());
                callback.onFailure(error);
            }
        }, true);

        // The authenticate call is posted to the activity's UI thread. When downloadTokens is
        // already called on that thread, runOnUiThread runs the task at once, before returning. A
        // null activity throws here.
        activity.runOnUiThread(task);
    }

    /**
     * Splits a digit string into one int per character, for example 409 gives {4, 0, 9} and keeps
     * leading zeros. Blank input, or any non-digit such as 4a9, gives an empty array instead of a
     * partial one. Character.isDigit also accepts non-ASCII decimal digits, and getNumericValue
     * maps those to 0 to 9 as well.
     */
    public static int[] convertStringToIntArray(String str) {
        if(isNullOrEmpty(str)) {
            return new int[0];
        }
        int[] numberAsArray = new int[str.length()];
        try {
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if(!Character.isDigit(ch)) {
                    LoggerImpl.getInstance().w(TAG, "Non-digit character found: " + ch);
                    return new int[0];
                }
                numberAsArray[i] = Character.getNumericValue(ch);
                LoggerImpl.getInstance().i(TAG, "Digit is " + numberAsArray[i]);
            }
        } catch(Exception e) {
            LoggerImpl.getInstance().w(TAG, "Exception converting string to int array: " + e.getMessage());
            return new int[0];
        }
        LoggerImpl.getInstance().i(TAG, "Returning digits array of length " + numberAsArray.length);
        return numberAsArray;
    }

    public static String convertIntArrayToString(int[] numberAsArray) {
        // Add null and empty check for numberAsArray
        if (numberAsArray == null || numberAsArray.length == 0) {
            return "";
        }
        // Each int is appended in its decimal form, so {4, 0, 9} gives 409. Values above 9 or
        // below 0 add several characters, for example {12, 3} gives 123. This method therefore
        // reverses convertStringToIntArray only for single digits.
        StringBuilder str = new StringBuilder(numberAsArray.length);
        for (int num : numberAsArray) {
            str.append(num);
        }
        String strAsString = str.toString();
        LoggerImpl.getInstance().i(TAG, "Returning number String as " + strAsString);
        return strAsString;
    }

    // ----------------------------------------------------------------
    // Methods to check various things
    // ----------------------------------------------------------------
    /**
     * Method to check, whether wifi is connected or not.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // Only the Wi-Fi network is asked about. A missing service or any exception from it is
            // logged and read as not connected.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiNetwork != null && wifiNetwork.isConnected();
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Error checking WiFi connection: " + e.getMessage());
            return false;
        }
    }


    public static boolean isLocationEnabled(Context context) {
        // A null context returns true here, while isWifiConnected returns false for the same case.
        // A true result needs two things: the network or GPS provider is on, and fine or coarse
        // location permission is granted.
        if (context == null) {
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LoggerImpl.getInstance().i(TAG, "Location is turned on");
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                LoggerImpl.getInstance().i(TAG, "Location permissions are also granted");
                return true;
            }
            else {
                LoggerImpl.getInstance().i(TAG, "However the location permissions are not given");
                return false;
            }

        } else {
            LoggerImpl.getInstance().i(TAG, "Location is turned off");
            return false;
        }
    }

    public static boolean isBluetoothEnabled() {
        // A null default adapter means the device has no Bluetooth, which is reported the same way
        // as Bluetooth being off.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    public static void clearNotificationCenter(Context context) {
        if (context == null) {
            LoggerImpl.getInstance().w(TAG, "Context is null, cannot clear notifications");
            return;
        }

        NotificationManager notificationManager;
        try{
            LoggerImpl.getInstance().i(TAG, "Clear notifications");
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // cancelAll removes only the notifications this app posted, not those of other
                // apps.
                notificationManager.cancelAll();
            }
        }catch (Exception e){
            LoggerImpl.getInstance().w(TAG, "Error clearing notifications: " + e.getMessage());
        }
    }



    // Will convert UTC date to users local timezone.
    public static String convertUTCDateToLocal(String dateTimeUTC) {
        // Takes a UTC string in yyyy-MM-dd HH:mm:ss form and returns it in the device zone as MMM
        // dd, yyyy HH:mm, dropping the seconds. For example a time of 10:00:00 UTC on a device at
        // UTC+02:00 comes back as 12:00 on the same day. Null gives an empty string, and an
        // unparseable input is returned unchanged.
        if (dateTimeUTC == null) {
            return "";
        }

        String dateF1 = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter1 = new SimpleDateFormat(dateF1, Locale.getDefault());
        formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date dateObj1 = null;
        try {
            dateObj1 = formatter1.parse(dateTimeUTC);
        } catch (ParseException e) {
            LoggerImpl.getInstance().w(TAG, "Date parse exception "+ e);
        }

        String dateF2 = "MMM dd, yyyy HH:mm";
        SimpleDateFormat formatter2 = new SimpleDateFormat(dateF2);
        formatter2.setTimeZone(TimeZone.getDefault());

        return dateObj1 != null ? formatter2.format(dateObj1.getTime()): dateTimeUTC;
    }

    public static long convertLocalDateToMillis(String dateTimeLocal){
        // Parses the display form in the device zone into epoch milliseconds. A ParseException
        // leaves the result at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
        long millis = 0;
        try {
            millis = sdf.parse(dateTimeLocal).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    // Convert the date time in the UI to UTC
    public static String convertLocalDateToUTC(String dateTimeLocal) {
        if (dateTimeLocal == null) {
            return "";
        }

        // Dashes are turned into slashes so that yyyy-MM-dd and yyyy/MM/dd inputs with HH:mm:ss
        // both parse. The local time is then written in UTC in the display form, for example
        // 12:00:00 at UTC+02:00 gives 10:00. An unparseable input is returned after the dash
        // replacement.
        dateTimeLocal = dateTimeLocal.replace("-","/");
        String dateF1 = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat formatter1 = new SimpleDateFormat(dateF1, Locale.getDefault());
        formatter1.setTimeZone(TimeZone.getDefault());

        Date dateObj1 = null;
        try {
            dateObj1 = formatter1.parse(dateTimeLocal);
        } catch (ParseException e) {
            LoggerImpl.getInstance().w(TAG, "isGivenDatePassed Date parse exception "+ e);
        }

        String dateF2 = "MMM dd, yyyy HH:mm";
        SimpleDateFormat formatter2 = new SimpleDateFormat(dateF2);
        formatter2.setTimeZone(TimeZone.getTimeZone("UTC"));

        return dateObj1 != null ? formatter2.format(dateObj1.getTime()): dateTimeLocal;
    }

    // Convert from UTC to local and return only the time part
    public static String getTimeFromGivenDateTime(String dateTime) {
        if (dateTime == null) {
            return "";
        }

        String dateTimeStr = "";

        String dateFOrgDate = "MMM dd, yyyy HH:mm";
        SimpleDateFormat formatterOrgDate = new SimpleDateFormat(dateFOrgDate);
        formatterOrgDate.setTimeZone(TimeZone.getDefault());

        try {
            // A UTC input in yyyy-MM-dd HH:mm:ss form is converted first and then parsed in the
            // display form to get HH:mm. An input already in display form fails that conversion,
            // comes back unchanged, and still parses, so its time is returned without a zone
            // shift. Any other input ends up as an empty string.
            dateTime = Utility.convertUTCDateToLocal(dateTime);
            Date dateObj1 = formatterOrgDate.parse(dateTime);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
             dateTimeStr = timeFormat.format(dateObj1);

        } catch (ParseException e) {
            // An unparsable date yields an empty time.
        }
        return dateTimeStr;
    }
    // Returns the minutes until the given local date when it is within the provided minutes, else -1.
    public static long isGivenDateLessThanMinsProvided(String givenDate, int minutes) {
        if (givenDate == null) {
            return -1;
        }

        String dateF1 = "MMM dd, yyyy HH:mm";
        long minutesDifference;

        try {
            SimpleDateFormat formatter1 = new SimpleDateFormat(dateF1);

            // The current time is formatted and parsed back so that both sides are whole minutes.
            // With now at 10:00:40 and a given time of 10:20, the difference is 20. With minutes
            // set to 30, the method returns 20.
            String currentDate = formatter1.format(new Date());
            long currentMilis = formatter1.parse(currentDate).getTime();
            long givenDateMilis = formatter1.parse(givenDate).getTime();

            long milisDifference = givenDateMilis - currentMilis;

            minutesDifference = milisDifference / (60 * 1000);
        } catch (ParseException e) {
            LoggerImpl.getInstance().w(TAG, "isGivenDateLessThanMinsProvided Date parse exception "+ e);
            return -1;
        }

        // Only a strictly positive difference below the limit is returned. The current minute (0),
        // past times (negative), exactly the limit, and anything later all give -1, which is also
        // the result for null or unparseable input.
        if (minutesDifference > 0 && minutesDifference < minutes) {
            return minutesDifference;
        } else {
            return -1;
        }
    }

    // Get the minutes remaining for the given date from the current time.
    public static long getMinutesRemaining(String givenDate) {
        if (givenDate == null) {
            return -1;
        }

        String dateF1 = "MMM dd, yyyy HH:mm";
        long minutesDifference;

        try {
            SimpleDateFormat formatter1 = new SimpleDateFormat(dateF1);

            // Uses the same whole-minute truncation as isGivenDateLessThanMinsProvided. A given
            // time in the current minute gives 0, and a past time gives -1 instead of a negative
            // count.
            String currentDate = formatter1.format(new Date());
            long currentMilis = formatter1.parse(currentDate).getTime();
            long givenDateMilis = formatter1.parse(givenDate).getTime();

            long milisDifference = givenDateMilis - currentMilis;

            minutesDifference = milisDifference / (60 * 1000);
        } catch (ParseException e) {
            LoggerImpl.getInstance().w(TAG, "isGivenDateLessThanMinsProvided Date parse exception "+ e);
            return -1;
        }

        return (minutesDifference >= 0) ? minutesDifference : -1;
    }

    // Checks whether the given local date time lies before the end of the current minute.
    public static boolean isGivenDatePassed(String givenDate) {
        if (givenDate == null) {
            return false;
        }

        String dateF1 = "MMM dd, yyyy HH:mm";
        SimpleDateFormat formatter1 = new SimpleDateFormat(dateF1);

        Date date1;
        boolean isGivenDatePassed = false;

        Date currentDate = new Date();
        // The cutoff is the current minute at second 59. Parsed dates have zero seconds, so the
        // current minute and any earlier one count as passed. With now at 10:15:20 the cutoff is
        // 10:15:59: a given time of 10:15 gives true and 10:16 gives false. Unparseable input
        // stays false.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        Date endOfCurrentMinute = calendar.getTime();

        try {
            date1 = formatter1.parse(givenDate);
            if (date1.before(endOfCurrentMinute)) {
                isGivenDatePassed = true;
            } else if (date1.equals(endOfCurrentMinute)){
                isGivenDatePassed = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isGivenDatePassed;

    }

    public static String getLockSpecificStatus(String lockId, WorkOrderData currentWorkOrder, @Nullable String physicalLockId) {
        String lockSpecificStatus = "";
        // The lock id is matched against LockType.getLock ignoring case, and only the first
        // matching lock type is used. Inside it, a physical lock whose id matches exactly wins,
        // and its status is used or, if that status is null, the type's status. Without such a
        // match the type's status or an empty string is returned. No matching type also gives an
        // empty string.
        if (currentWorkOrder != null && currentWorkOrder.getSynopsisFields() != null) {
            for (LockType lockTypeItem : currentWorkOrder.getSynopsisFields().getLockTypes()) {

                // we can directly use equals since current lockId should not be null
                if (lockId.equalsIgnoreCase(lockTypeItem.getLock())) {
                    if (physicalLockId != null && lockTypeItem.getPhysicalLockStatus() != null) {
                        for (PhysicalLock physicalLockItem: lockTypeItem.getPhysicalLockStatus()) {
                            if (physicalLockId.equals(physicalLockItem.getLockId())) {
                                lockSpecificStatus = physicalLockItem.getLockStatus() != null ? physicalLockItem.getLockStatus() : lockTypeItem.getStatus();
                                return lockSpecificStatus;
                            }
                        }

                    }
                    lockSpecificStatus = lockTypeItem.getStatus()!= null ? lockTypeItem.getStatus() : "";
                    break;
                }
            }
        }
        return lockSpecificStatus;
    }

    // Returns false as soon as any lock (physical or lock type) is accepted, else true.
    public static boolean anyLockStatusIsEnabled(WorkOrderData workOrderData) {
        // A lock type that has physical locks is judged by those locks alone, and its own status
        // is ignored; a type with none is judged by its own status. The comparison with accepted
        // is case-sensitive. With no lock types at all the result is true.
        boolean isAnyLockStatusEnabled = true;

        if (workOrderData != null && workOrderData.getSynopsisFields() != null) {
            for (int i = 0; i < workOrderData.getSynopsisFields().getLockTypes().size(); i++) {
                LockType lockType = workOrderData.getSynopsisFields().getLockTypes().get(i);

                // Check if physical locks exist
                if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                    boolean foundEnabledPhysicalLock = false;

                    // Iterate through all physical locks
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        // An accepted physical lock ends the check
                        if (physicalLock.getLockStatus() != null && physicalLock.getLockStatus().equals("accepted")) {
                            foundEnabledPhysicalLock = true;
                            return !foundEnabledPhysicalLock;
                        }
                    }

                } else {
                    // If no physical locks, check the lock type status
                    if (lockType.getStatus() != null && lockType.getStatus().equals("accepted")) {
                        return !isAnyLockStatusEnabled;
                    }
                }
            }
        }
        return isAnyLockStatusEnabled;
    }
    // checking whether status of all lock types is accepted or not
    public static boolean statusOfAllLockTypesAsAccepted(WorkOrderData workOrderData) {
        // Only a non-null status other than accepted makes the result false, so a null status
        // counts as accepted. For example physical statuses [accepted, null] pass and [accepted,
        // enabled] fail. A null work order or an empty lock list gives true.
        boolean isAllLockStatusSameAsAccepted = true;

        if (workOrderData != null && workOrderData.getSynopsisFields() != null) {
            for (int i = 0; i < workOrderData.getSynopsisFields().getLockTypes().size(); i++) {
                LockType lockType = workOrderData.getSynopsisFields().getLockTypes().get(i);

                // Check if physical locks exist
                if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                    // If any of the physical locks is not accepted, return false
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        // If any physical lock is not accepted, return false
                        if (physicalLock.getLockStatus() != null && !physicalLock.getLockStatus().equals("accepted")) {
                            isAllLockStatusSameAsAccepted = false;
                            break;
                        }
                    }
                } else {
                    // If no physical locks, check the lock type status
                    if (lockType.getStatus() != null && !lockType.getStatus().equals("accepted")) {
                        isAllLockStatusSameAsAccepted = false;
                        break;
                    }
                }
                if (!isAllLockStatusSameAsAccepted) {
                    break;
                }
            }
        }
        return isAllLockStatusSameAsAccepted;
    }

    // checking whether status of any lock type is completed or not
    public static boolean statusOfAnyLockTypesAsCompleted(WorkOrderData workOrderData) {
        boolean isAnyLockAsCompleted = false;

        if (workOrderData != null && workOrderData.getSynopsisFields() != null) {
            isAnyLockAsCompleted = false;
            for (int i = 0; i < workOrderData.getSynopsisFields().getLockTypes().size(); i++) {
                LockType lockType = workOrderData.getSynopsisFields().getLockTypes().get(i);

                // Check if physical locks exist
                if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                    // The break inside the physical-lock loop leaves only that loop. The check
                    // after the if-else then stops the outer loop as well.
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        if (physicalLock.getLockStatus() != null && physicalLock.getLockStatus().equals("completed")) {
                            isAnyLockAsCompleted = true;
                            break;
                        }
                    }
                } else {
                    if (lockType.getStatus() != null && lockType.getStatus().equals("completed")) {
                        isAnyLockAsCompleted = true;
                        break;
                    }
                }
                if (isAnyLockAsCompleted) {
                    break;
                }

            }
        }
        return isAnyLockAsCompleted;
    }
    // checking whether status of any lock type is enabled
    public static boolean statusOfAnyLockTypesEnabled(WorkOrderData workOrderData) {
        boolean isAnyLockTypeEnabled = false;

        if (workOrderData != null && workOrderData.getSynopsisFields() != null) {
            isAnyLockTypeEnabled = false;
            for (int i = 0; i < workOrderData.getSynopsisFields().getLockTypes().size(); i++) {
                LockType lockType = workOrderData.getSynopsisFields().getLockTypes().get(i);

                // Check if physical locks exist
                if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                    // Uses the same structure as statusOfAnyLockTypesAsCompleted: physical lock
                    // statuses replace the type's status when present, and enabled must match
                    // exactly, including case.
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        if (physicalLock.getLockStatus() != null && physicalLock.getLockStatus().equals("enabled")) {
                            isAnyLockTypeEnabled = true;
                            break;
                        }
                    }
                } else {
                    if (lockType.getStatus() != null && lockType.getStatus().equals("enabled")) {
                        isAnyLockTypeEnabled = true;
                        break;
                    }
                }
                if (isAnyLockTypeEnabled) {
                    break;
                }

            }
        }
        return isAnyLockTypeEnabled;
    }

    // checking whether status of any lock type is opened
    public static boolean statusOfAnyLockTypesOpened(WorkOrderData workOrderData) {
        boolean isAnyLockTypeOpened = false;

        if (workOrderData != null && workOrderData.getSynopsisFields() != null) {
            isAnyLockTypeOpened = false;
            for (int i = 0; i < workOrderData.getSynopsisFields().getLockTypes().size(); i++) {
                LockType lockType = workOrderData.getSynopsisFields().getLockTypes().get(i);

                // Check if physical locks exist
                if (lockType.getPhysicalLockStatus() != null && !lockType.getPhysicalLockStatus().isEmpty()) {
                    // Iterate through all physical locks
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        if (physicalLock.getLockStatus() != null && physicalLock.getLockStatus().equals("opened")) {
                            isAnyLockTypeOpened = true;
                            break;
                        }
                    }
                } else {
                    if (lockType.getStatus() != null && lockType.getStatus().equals("opened")) {
                        isAnyLockTypeOpened = true;
                        break;
                    }
                }
                if (isAnyLockTypeOpened) {
                    break;
                }

            }
        }
        return isAnyLockTypeOpened;
    }

    public static void makePhoneCall(Context mActivity, String phoneNumber) {
        try {
            LoggerImpl.getInstance().i(TAG, "Attempting a phone call to " + phoneNumber);
            LoggerImpl.getInstance().i(TAG, "Permission is already granted so making a phone call now");
            // ACTION_DIAL opens the dialler with the number filled in and leaves the user to place
            // the call, so no call permission is used. If no app can handle it, the exception is
            // caught and a toast is shown.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "Exception in making a phone call " + e);
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.call_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void makeWhatsappChat(Context mActivity, String phoneNumber) {
        Log.d(TAG, "Attempting a whats app chat to " + phoneNumber);
        try {
            // The phone number is put into the query string as given, with a preset greeting text.
            // Whatever app handles ACTION_VIEW for the link opens it; if none does, a toast is
            // shown.
            final Intent openURL = new Intent(Intent.ACTION_VIEW);
            openURL.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneNumber + "&text=Hi"));
            mActivity.startActivity(openURL);

        } catch (Exception e) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.whatsapp_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void resetClient(Context context, String message) {
        // The location service is stopped as soon as the dialog is built, before the user answers.
        // Stored data is wiped only when the positive button is pressed.
        stopService(context);
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.error_title))
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // clearRealm and clearSharedPrefs run before MainActivity starts. NEW_TASK
                    // with CLEAR_TASK drops the existing back stack, so the user cannot navigate
                    // back into screens that relied on the wiped data.
                    LocalDb.clearRealm();
                    LocalDb.clearSharedPrefs();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                })
                .show();
    }

    public static void stopService(Context mActivity) {
        Intent serviceIntent = new Intent(mActivity, LocationService.class);
        // stopService is called only when Util reports LocationService as running.
        if (Util.INSTANCE.isLocationServiceRunning(LocationService.class, mActivity)) {
            mActivity.stopService(serviceIntent);
        }
    }

    public static String getMinutesFromSeconds(String totalSeconds) {
        String totalSecondsString;
        try {
            // Integer division truncates each unit: 59 gives 59 Seconds, 90 gives 1 Minutes, 3599
            // gives 59 Minutes, 5400 gives 1 Hours. Text that is not a number is echoed with
            // Seconds appended, so null gives null Seconds.
            int totalNumber = Integer.parseInt(totalSeconds);

            if (totalNumber < 60) {
                totalSecondsString = totalNumber + " Seconds";
            } else if (totalNumber < 3600) {
                totalSecondsString = totalNumber / 60 + " Minutes";
            } else {
                totalSecondsString = totalNumber / 3600 + " Hours";
            }

        } catch (Exception e) {
            totalSecondsString = totalSeconds + " Seconds";
        }
        return totalSecondsString;
    }


    /**
     * Checks through the callback whether the given url is reachable within the given timeout.
     */
    public static void isURLReachable(Activity activity, String urlString, int timeout, iCryptoCallback callback) {
        // Sends a GET with an empty header map and the given timeout. The outcome is reported only
        // through the callback.
        HttpNetworking.get(urlString,new HashMap<>() ,activity, false, timeout,null,null, callback);

    }

    public static boolean physicalStatusOfAnyLockTypesOpened(WorkOrderData workOrderData) {
        boolean isTheLockBeingOpened = false;

        // Ignores the lock type's own status and matches opened ignoring case. The break leaves
        // only the inner loop; the outer loop keeps going, but the result cannot go back to false
        // once set.
        if (workOrderData != null && workOrderData.getSynopsisFields() != null) {
            isTheLockBeingOpened = false;
            for (int i = 0; i < workOrderData.getSynopsisFields().getLockTypes().size(); i++) {
                LockType lockType = workOrderData.getSynopsisFields().getLockTypes().get(i);

                // Check if physical locks exist
                if (lockType != null && lockType.getPhysicalLockStatus() != null) {
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        if (physicalLock != null && physicalLock.getLockStatus() != null && physicalLock.getLockStatus().equalsIgnoreCase("opened")) {
                            isTheLockBeingOpened = true;
                            break;
                        }
                    }
                }
            }
        }
        return isTheLockBeingOpened;
    }

    public static boolean physicalStatusOfAnyLockTypesOpened(WorkOrderData workOrderData, String lockId) {
        boolean isTheLockBeingOpened = false;

        if (workOrderData != null && workOrderData.getSynopsisFields() != null) {
            isTheLockBeingOpened = false;
            for (int i = 0; i < workOrderData.getSynopsisFields().getLockTypes().size(); i++) {
                LockType lockType = workOrderData.getSynopsisFields().getLockTypes().get(i);

                // Check if physical locks exist
                if (lockType != null && lockId.equals(lockType.getLock()) && lockType.getPhysicalLockStatus() != null) {
                    for (PhysicalLock physicalLock : lockType.getPhysicalLockStatus()) {
                        if (physicalLock != null && physicalLock.getLockStatus() != null && physicalLock.getLockStatus().equalsIgnoreCase("opened")) {
                            isTheLockBeingOpened = true;
                            break;
                        }
                    }
                }
            }
        }
        return isTheLockBeingOpened;
    }

    /**
     * Method to force wifi usage.
     */
    public static void forceWifiUsage(boolean toForce, Activity activity, iCryptoCallback callback) {

        if (toForce) {

            // Asks for a Wi-Fi network. When one becomes available, all of the process's sockets
            // are bound to it, the request is dropped so later network changes do not rebind, and
            // onSuccess is called with an empty JSON object. No path calls onFailure, so the
            // callback fires only if Wi-Fi appears.
            final ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);


            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            final NetworkRequest request = builder.build();

            manager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Binding comes before the callback, so requests made from inside onSuccess
                    // already go over the Wi-Fi network.
                    manager.bindProcessToNetwork(network);
                    manager.unregisterNetworkCallback(this);
                    callback.onSuccess(new JSONObject());
                }
            });
        } else {
            final ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Passing null removes the process binding and returns traffic to the default network.
            // The callback is not invoked on this path.
            manager.bindProcessToNetwork(null);
        }
    }

    /**
     * Reads the training videos from the cache, falling back to the bundled asset when the cached data cannot be parsed.
     */
    public static List<Video> getContentsTrainingVideos(Context context) {

        // A missing cache entry returns an empty list without reading the asset. The asset
        // fallback happens only when the cached text is not valid JSON, and it uses the cache key
        // as the asset file name.
        String jsonData = (String) CacheService.getQNCacheInstance(context).get(CacheService.cache_key_training_videos);
        if (jsonData != null) {
            try {
                Gson gson = new Gson();
                Type videoType = new TypeToken<List<Video>>() {}.getType();
                return gson.fromJson(jsonData, videoType);
            } catch (JsonSyntaxException e) {
                Log.e("JsonSyntaxException", "Error parsing cached JSON data: " + e.getMessage());
                e.printStackTrace();
                jsonData = getContentsFromAssets(CacheService.cache_key_training_videos, context);
                if (jsonData != null) {
                    Gson gson = new Gson();
                    Type videoType = new TypeToken<List<Video>>() {}.getType();
                    return gson.fromJson(jsonData, videoType);
                } else {
                    e.printStackTrace();
                }
            }
        }
        return new ArrayList<>();
    }

    public static ArrayList<String> getListOfVideoUrls(Context context) {
        ArrayList<String> videoUrls = new ArrayList<>();

        // Keeps the order of the video list and adds one URL per video, null URLs included.
        for (Video video : getContentsTrainingVideos(context)) {
            videoUrls.add(video.getUrl());
        }
        return videoUrls;
    }

    private void turnOffWifi(Context context) {
        WifiManager wifiManager = (WifiManager)
                context.getSystemService(Context.WIFI_SERVICE);
        // Set WiFi enabled to true to toggle the state
        wifiManager.setWifiEnabled(true);

        // Set WiFi enabled to false to turn off WiFi
        wifiManager.setWifiEnabled(false);
    }


    /**
     * This method would decode the base64 string to a bitmap.
     */

    public static Bitmap convertStringToBitMap(String imageString) {
        if (imageString == null) {
            return null;
        }
        try {
            // A malformed Base64 string throws IllegalArgumentException and gives null. Bytes that
            // are not a decodable image make decodeByteArray return null, which is passed through.
            byte [] encodeByte = Base64.decode(imageString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBytesFromBitmap(Bitmap img) {
        if (img == null) return "";

        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Tries JPEG quality 90, 80 and so on down to 10, stopping at the first result that
            // fits. If quality 10 is still too large, the loop ends and the quality-10 bytes are
            // returned anyway.
            int quality = 90;
            boolean success = false;

            // Try compressing at different quality levels until file size is under 40KB
            while (!success && quality >= 10) {
                outputStream.reset();
                img.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                // Check if image size is under 40KB
                if (outputStream.toByteArray().length / 1024 <= 40) {
                    success = true;
                } else {
                    quality -= 10;
                }
            }

            // Base64.DEFAULT adds line breaks to the encoded text. Null input or any exception
            // gives an empty string.
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Error compressing bitmap: " + e.getMessage());
            return "";
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LoggerImpl.getInstance().w(TAG, "Error closing ByteArrayOutputStream: " + e.getMessage());
                }
            }
        }
    }


    /**
     * This method would verify the contents data and if the data can be uploaded, then it would upload the data to the firebase.
     * @param contentsData
     */
    public static void verifyAndUploadLocationDataToFirebase(Map<String, Object> contentsData) {
        try {
            FirebaseDatabase firebaseDB = FirebaseDatabase.getInstance();
            // push creates a new child reference with a generated key under users on every call,
            // before the content is checked. Nothing is written when the map is null or empty. The
            // try only catches exceptions thrown while building the reference and starting the
            // write; the write's own result is not watched.
            DatabaseReference ref = firebaseDB.getReference("users").push();

            // Add data to the location data map.
            if (contentsData != null && contentsData.size() > 0) {
                ref.setValue(contentsData);
            }
        } catch (Exception e) {
            LoggerImpl.getInstance().w(TAG, "Failed to upload the location data to firebase " + e.getMessage());
        }

    }

    /**
     * This method would return if the given current location is outside the geo fence or not.
     * @param mWoLocations
     * @param geofenceRadiusMtrs - The geofence radius in metres.
     * @param location
     * @return boolean
     */
    public static boolean isOutsideTheGeofence(List<AppConfig.Locations> mWoLocations, float geofenceRadiusMtrs, Location location) {
        // Starts from outside. A null or empty location list, or a null location, stays outside.
        // The first centre within the radius, inclusive, makes the result inside. For example,
        // with a 100 m radius and centres 80 m and 300 m away, the 80 m one gives false.
        boolean returnValue = true;
        if (mWoLocations != null && !mWoLocations.isEmpty() && location != null) {
            for (AppConfig.Locations geofence: mWoLocations) {
                float[] results = new float[1];
                Location.distanceBetween(geofence.getLatitude(), geofence.getLongitude(), location.getLatitude(), location.getLongitude(), results);
                float distance = results[0];

                if (distance <= geofenceRadiusMtrs) {
                    returnValue = false;
                    break;
                }
            }
        }
        return returnValue;
    }

    public static boolean isInsideTheGeofence(List<AppConfig.Locations> mWoLocations, float geofenceRadiusMtrs, double latitude, double longitude) {
        // Starts from not inside, so a null or empty list gives false. A distance equal to the
        // radius counts as inside, which agrees with isOutsideTheGeofence.
        boolean returnValue = false;
        if (mWoLocations != null && !mWoLocations.isEmpty()) {
            for (AppConfig.Locations geofence: mWoLocations) {
                float[] results = new float[1];
                Location.distanceBetween(geofence.getLatitude(), geofence.getLongitude(), latitude, longitude, results);
                float distance = results[0];

                if (distance <= geofenceRadiusMtrs) {
                    returnValue = true;
                    break;
                }
            }
        }
        return returnValue;
    }

    public static float calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        Location loc1 = new Location("");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lon1);

        Location loc2 = new Location("");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lon2);

        // Returns the distance in metres between the two coordinates.
        return loc1.distanceTo(loc2);
    }

    public static String bitmapToBase64String(Bitmap bitmap) {

        // Ensure bitmap is not null
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Tries JPEG quality 90 down to 10 in steps of 10 until the size is at most 100 whole
        // kilobytes. If quality 10 is still too large, its bytes are returned. A null bitmap gives
        // null here, while getBytesFromBitmap returns an empty string for the same case.
        int quality = 90;
        boolean success = false;

        // Try compressing at different quality levels until file size is under 100KB
        while (!success && quality > 0) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

            // Check if image size is under 100KB
            if (outputStream.toByteArray().length / 1024 <= 100) {
                success = true;
            } else {
                quality -= 10;
            }
        }

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }




    public static WorkOrder getUpcomingWorkOrder() {
        List<WorkOrder> acceptedWoList = LocalDb.getAcceptedWoFromLocalDb();
        Date earliestDate = null;
        WorkOrder upcomingWorkOrder = null;

        if (acceptedWoList == null || acceptedWoList.isEmpty()) {
            return null;
        }

        // Work orders are skipped when null or missing data, detailed fields, a start string, or a
        // parseable date. Past start times are not excluded. Because the comparison is strict, the
        // first order in the list wins a tie.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        for (WorkOrder workOrder : acceptedWoList) {
            if (workOrder == null || workOrder.getWorkOrderData() == null) {
                continue;
            }

            WorkOrderData woData = workOrder.getWorkOrderData();
            if (woData.getDetailedFields() == null) {
                continue;
            }

            String startDateTime = woData.getDetailedFields().getTruesaStartDateTime();
            if (isNullOrEmpty(startDateTime)) {
                continue;
            }

            try {
                Date currentDate = sdf.parse(startDateTime);
                if (currentDate == null) {
                    continue;
                }

                // Compare dates and update if currentDate is earlier
                if (earliestDate == null || currentDate.before(earliestDate)) {
                    earliestDate = currentDate;
                    upcomingWorkOrder = workOrder;
                }
            } catch (ParseException e) {
                LoggerImpl.getInstance().w(TAG, "Error parsing start date time: " + e.getMessage());
                continue;
            }
        }

        return upcomingWorkOrder;
    }



    /**
     * Compares the raw start strings as text, which follows time order for zero-padded yyyy-MM-dd
     * HH:mm:ss values. A null start sorts before any dated one. Both work orders and their data
     * and detailed-fields objects must be non-null.
     */
    static Comparator<WorkOrder> comparator = new Comparator<WorkOrder>() {
        @Override
        public int compare(WorkOrder a, WorkOrder b) {

            String aString = a.getWorkOrderData().getDetailedFieldsObject().getTruesaStartDateTime();
            String bString = b.getWorkOrderData().getDetailedFieldsObject().getTruesaStartDateTime();

            if (aString == null && bString == null) return 0;
            if (aString == null) {return -1;}
            if (bString == null) return 1;

            return aString.compareTo(bString);
        }
    };

    public static WorkOrder getLatestFromHistorical() {
        List<WorkOrder> workOrdersList = LocalDb.getHistoryWoFromLocalDb();

        // Sort ascending by date
        Collections.sort(workOrdersList,
                comparator);
        // Sort descending by a.compareTo(b)

        Collections.reverse(workOrdersList);
        if (workOrdersList != null && workOrdersList.size() > 0) {
            return workOrdersList.get(0);
        }
        return null;
    }



    public static List<WorkOrder> getUpcomingWorkOrders(int count) {
        List<WorkOrder> accpetedWorkOrders =  LocalDb.getAcceptedWoFromLocalDb();

        if(accpetedWorkOrders == null || accpetedWorkOrders.isEmpty()) {
            return null;
        }

        List<WorkOrder> databaseList = new ArrayList<>();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The comparator is reversed, so the head of the queue is the latest start among the
        // orders kept. An order that starts earlier than that head replaces it, leaving the count
        // earliest starts in the queue. count must be at least 1, or PriorityQueue throws
        // IllegalArgumentException.
        Queue<WorkOrder> upcomingWorkOrders = new PriorityQueue<>(count, new Comparator<WorkOrder>() {
            @Override
            public int compare(WorkOrder wo1, WorkOrder wo2) {
                try {
                    return dateFormat.parse(wo2.getWorkOrderData().getDetailedFields().getTruesaStartDateTime())
                            .compareTo(dateFormat.parse(wo1.getWorkOrderData().getDetailedFields().getTruesaStartDateTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A start that cannot be parsed compares as equal, so such an order keeps
                    // whatever place the heap gives it.
                    return 0;
                }
            }
        });



        // now we go ahead and check each of the work order and find it is the upcoming among accepted sar's
        for (WorkOrder currentWorkOrder : accpetedWorkOrders) {
            // get the work order
            String truesaStartDateTime = currentWorkOrder.getWorkOrderData().getDetailedFields().getTruesaStartDateTime();

            if (truesaStartDateTime == null) {
                continue;
            }

            try {
                Date startDate = dateFormat.parse(truesaStartDateTime);

                // Worked through with count 2 and starts of 10:00, 08:00 and 09:00: the queue
                // fills with 10:00 and 08:00; 09:00 is earlier than the head 10:00, which is
                // removed, leaving 09:00 and 08:00.
                if (upcomingWorkOrders.size() < count) {
                    upcomingWorkOrders.offer(currentWorkOrder);
                } else {
                    Date earliestStartDate = dateFormat.parse(upcomingWorkOrders.peek().getWorkOrderData().getDetailedFields().getTruesaStartDateTime());
                    if (startDate.before(earliestStartDate)) {
                        upcomingWorkOrders.poll();
                        upcomingWorkOrders.offer(currentWorkOrder);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Polling gives the latest start first, and inserting each at index 0 reverses that, so
        // the list is in ascending order, for example 08:00 then 09:00.
        while (!upcomingWorkOrders.isEmpty()) {
            databaseList.add(0, upcomingWorkOrders.poll());
        }
        return databaseList;
    }


    // Flash the enable button when the start time is less than 15 mins away (or outside the 30 min window) and all lock types are accepted.
    public static boolean isShouldEnableButtonFlash(WorkOrder workOrder) {
        // Worked cases: a start 10 minutes away gives 10, which is below 15, so the button flashes
        // if every lock is accepted. At 20 minutes the value is 20 and it does not flash. At 45
        // minutes the value is -1, which is below 15, so it flashes.
        return isGivenDateLessThanMinsProvided(convertUTCDateToLocal(workOrder.getWorkOrderData().getDetailedFields().getTruesaStartDateTime()), 30) < 15 && statusOfAllLockTypesAsAccepted(workOrder.getWorkOrderData());
    }
    public static boolean isShouldOpenLockButtonFlash(WorkOrder workOrder, boolean dirtLocusDialogVisible) {
        // -1 comes back when the start has passed, is in the current minute, is 30 or more minutes
        // away, or cannot be parsed. So the button flashes outside the 1 to 29 minute window,
        // while no dialog is shown and no lock is opened or completed.
        long minutesToStart = isGivenDateLessThanMinsProvided(convertUTCDateToLocal(workOrder.getWorkOrderData().getDetailedFields().getTruesaStartDateTime()), 30);
        return !dirtLocusDialogVisible && minutesToStart == -1 && !statusOfAnyLockTypesOpened(workOrder.getWorkOrderData()) && !statusOfAnyLockTypesAsCompleted(workOrder.getWorkOrderData());
    }
    public static boolean isShouldStandDownButtonFlash(WorkOrder workOrder, boolean dirtLocusDialogVisible) {
        // The static HomeActivity flag forces a flash on its own. Otherwise the end must be 1 to
        // 14 whole minutes away and at least one lock must be enabled.
        long minutesRemaining = getMinutesRemaining(convertUTCDateToLocal(workOrder.getWorkOrderData().getDetailedFields().getTruesaEndDateTime()));
        return HomeActivity.userPerformedCloseSARBeforeStandDown || ( minutesRemaining > 0 && minutesRemaining < 15 && statusOfAnyLockTypesEnabled(workOrder.getWorkOrderData()));
    }

    public static boolean isShouldCloseSARFlash(WorkOrder workOrder) {
        // Flashes when 1 to 6 whole minutes remain before the end time.
        long minutesRemaining = getMinutesRemaining(convertUTCDateToLocal(workOrder.getWorkOrderData().getDetailedFields().getTruesaEndDateTime()));
        return minutesRemaining > 0 && minutesRemaining < 7;
    }

    public static boolean isSarExpired(WorkOrder workOrder) {
        // getMinutesRemaining gives 0 for the current minute and -1 for a past or unparseable end,
        // so all of these count as expired. For example, with the end at 10:30 and now at
        // 10:30:45, the value is 0 and the request counts as expired.
        return getMinutesRemaining(convertUTCDateToLocal(workOrder.getWorkOrderData().getDetailedFields().getTruesaEndDateTime())) <= 0;
    }

    public static boolean isShouldExtendTimeButtonFlash(DetailedFields detailedFields) {
        // Flashes when 1 to 14 whole minutes remain and the request has not already been extended.
        long minutesRemaining = getMinutesRemaining(convertUTCDateToLocal(detailedFields.getTruesaEndDateTime()));
        return minutesRemaining > 0 && minutesRemaining < 15
                && !detailedFields.getSarExtended();
    }

    public static String getLocationTrackingMessage() {
        // Reads the message LocationService holds at the moment of the call; later changes there
        // are not seen by the returned string.
        return LocationService.locationTrackingMessage;
    }

    public static int findWorkOrderIndexBySiteAccessRequestId(String siteAccessRequestId) {
        // The index refers to the list as freshly loaded from LocalDb, so it matches only lists in
        // that same order. Ids are compared exactly.
        List<WorkOrder> currentList = LocalDb.getAcceptedWoFromLocalDb(); // Get the current list of work orders

        for (int i = 0; i < currentList.size(); i++) {
            if (currentList.get(i).getWorkOrderData().getSiteAccessId().equals(siteAccessRequestId)) {
                return i; // Return the index when a match is found
            }
        }
        return -1; // Return -1 if no match is found
    }

    public static void playNotificationSound(Context context) {
        try {
            // Plays the raw resource named alarm through the ringtone service. Any exception,
            // including one from a null ringtone, is caught and printed.
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/alarm");
            Ringtone r = RingtoneManager.getRingtone(context, uri);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getContentsFromAssets(String fileName, Context context) {
        if (isNullOrEmpty(fileName) || context == null) {
            LoggerImpl.getInstance().w(TAG, "Invalid parameters for getContentsFromAssets");
            return null;
        }

        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // available is used as the file size and the file is read in one call. If fewer bytes
            // arrive, a warning is logged and only the bytes read are decoded as UTF-8. An empty
            // file, an invalid argument or an IOException gives null.
            int size = is.available();

            if (size <= 0) {
                LoggerImpl.getInstance().w(TAG, "Asset file is empty: " + fileName);
                return null;
            }

            byte[] buffer = new byte[size];
            int bytesRead = is.read(buffer);

            if (bytesRead != size) {
                LoggerImpl.getInstance().w(TAG, "Could not read complete file: " + fileName);
            }

            return new String(buffer, 0, bytesRead, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LoggerImpl.getInstance().w(TAG, "Error reading asset file " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LoggerImpl.getInstance().w(TAG, "Error closing input stream: " + e.getMessage());
                }
            }
        }
    }

    public static boolean openSamsApplication(Context context, String taskUid) {

        try {
            // Callers hand over only the task (a refresh of the SAR lists), so no request id is sent.
            boolean ok = SamsLauncher.launchSamsApp(context, taskUid, null);

            // A false result or an exception both lead to the install dialog, but only when the
            // context is an Activity, since showing a dialog needs one. Other contexts just get
            // false.
            if (ok) return true;

            // App not installed/resolvable
            if (context instanceof Activity) {
                showSAMSNotInstalledDialog((Activity) context);
            }
            return false;

        } catch (Exception e) {
            Log.e("SamsLauncher", "Error launching SAMS", e);
            if (context instanceof Activity) {
                showSAMSNotInstalledDialog((Activity) context);
            }
            return false;
        }
    }

    /** Shows a small alert that opens the Play Store link. */
    private static void showSAMSNotInstalledDialog(Activity activity) {
        final String url = "https://play.google.com/store/apps/details?id=com.mast.truesa";

        // Install opens the store listing through ACTION_VIEW. If nothing can open it, the error
        // is logged and shown in a toast. The dialog is dismissed in both cases.
        new AlertDialog.Builder(activity)
                .setTitle("trueSA SAMS app not installed")
                .setMessage("Looks like trueSA SAMS app is not installed. Please install and onboard on trueSA SAMS application.")
                .setPositiveButton("Install", (dialog, which) -> {
                     try {
                         Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                         activity.startActivity(i);
                     } catch (Exception e) {
                         Log.e("SAMSDialog", "Error opening URL " + url, e);
                         Toast.makeText(activity, "Could not open URL " + url, Toast.LENGTH_SHORT).show();
                     }
                     dialog.dismiss();
                 })
                .show();
    }
    public static boolean isSharedSite(Boolean sharedVAMSSite, Boolean sharedSite) {
        // Returns true only if both sharedVAMSSite and sharedSite are true
        // Returns false if either is false or null
        return sharedVAMSSite != null && sharedSite != null && sharedVAMSSite && sharedSite;
    }

    public static void enableEdge(Activity activity) {
        // Runs only on API 30 and above, where the window is set to draw behind the system bars.
        // An app bar found by the id name appbar_layout gets only the status-bar height as top
        // padding; without it, the content root is padded on all four sides by the system-bar
        // insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);

            View appBar = activity.findViewById(activity.getResources().getIdentifier("appbar_layout", "id", activity.getPackageName()));
            if (appBar != null) {
                ViewCompat.setOnApplyWindowInsetsListener(appBar, (v, insets) -> {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(v.getPaddingLeft(), bars.top, v.getPaddingRight(), v.getPaddingBottom());
                    // The insets are returned without being consumed, so child views also receive
                    // them.
                    return insets;
                });
            } else {
                View root = activity.findViewById(android.R.id.content);
                if (root != null) {
                    ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
                        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                        return insets;
                    });
                }
            }
        }
    }

    public static void setAllCorneredView(View v, String color) {
    }

    public static void setLeftRoundedCornders(View v, String color) {
    }

    public static void setRightRoundedCornders(View v, String color) {
    }

    public static Set<String> getIncludedHosts() {
        return null;
    }

    /*** CHECKING FOR VODA USER		****/
    public static boolean isBrivevikContractor() {
        BrivevikUser user = LocalDb.getUserDetailsObj();
        // The roles text is lower-cased and searched for a substring, so any role string that
        // contains vams contractor matches, whatever its case or surrounding words.
        return user != null && user.getRoles() != null && user.getRoles().toLowerCase().contains("vams contractor");
    }

    public static boolean openVAMSApplication(Context context, String taskUid) {

        try {
            // Callers hand over only the task (a refresh of the SAR lists), so no request id is sent.
            boolean ok = VamssLauncher.launchVamsApp(context, taskUid, null);

            // Follows the same pattern as openSamsApplication. The VAMS dialog it falls back to
            // has only an OK button and offers no install link.
            if (ok) return true;

            // App not installed/resolvable
            if (context instanceof Activity) {
                showVamsNotInstalledDialog((Activity) context);
            }
            return false;

        } catch (Exception e) {
            Log.e("VAMSLauncher", "Error launching VAMs", e);
            if (context instanceof Activity) {
                showVamsNotInstalledDialog((Activity) context);
            }
            return false;
        }
    }

    /** Shows a small alert asking to install the VAMS app. */
    private static void showVamsNotInstalledDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("VAMS App Not Installed")
                .setMessage("The VAMS application is required for this action. Please install it from the Play Store.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void enableEdgeToEdge(Activity activity) {
    }

    public static void copyTextClipBoard(Activity cont, String text){
        // Replaces the current primary clip with plain text under the label label.
        ClipboardManager clipboard = (ClipboardManager) cont.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label",text);
        clipboard.setPrimaryClip(clip);
    }

    public static void showErrorDialog(String errorMessage, Activity activity) {
        // A second call while a dialog is showing returns at once, without queueing its message.
        if(isErrorDialogVisible) {
            return;
        }

        String middleContent;
        String lastContent = "Tracking ID:\n";
        // The message is split at the first [id marker: the text before it, trimmed, becomes the
        // body, and the rest goes under the Tracking ID heading. For example, Request failed [id
        // 42] gives the body Request failed and the footer Tracking ID, then [id 42]. Without a
        // marker the whole message is the body and the footer is only the heading. errorMessage
        // must not be null.
        if(errorMessage.contains("[id")) {
            int index = errorMessage.indexOf("[id");
            middleContent = errorMessage.substring(0, index).trim();
            lastContent = "Tracking ID:\n" + errorMessage.substring(index).trim();

        } else {
            middleContent = errorMessage;
        }
        // The cast requires an AppCompatActivity. The listeners keep only a weak reference, so the
        // dialog does not keep a finished activity alive.
        WeakReference<AppCompatActivity> activityWeakReference = new WeakReference<>((AppCompatActivity) activity);
        ErrorReportingFragment dialogFragment = ErrorReportingFragment.newInstance(middleContent, lastContent);

        dialogFragment.setOnButtonClickListener(new ErrorReportingFragment.OnButtonClickListener() {
            @Override
            public void onButtonClickCopyError() {
                AppCompatActivity activity = activityWeakReference.get();
                if (activity != null) {
                    // The copy button copies the full original message, tracking id included, not
                    // the split parts.
                    Utility.copyTextClipBoard(activity,errorMessage);
                }
            }

            @Override
            public void onButtonClickCloseError() {
                AppCompatActivity activity = activityWeakReference.get();
                // The flag is cleared even if the activity is already gone, so a later call can
                // show a new dialog.
                isErrorDialogVisible = false;
                if (activity != null) {
                    dialogFragment.dismiss();
                }
            }
            @Override
            public void onButtonClickSupport() {
                AppCompatActivity activity = activityWeakReference.get();
                if (activity != null) {
                    Utility.makeWhatsappChat(activity, activity.getString(R.string.contactno_whatsapp));
                }
            }
        });

        // The dialog cannot be cancelled with back or outside touches, so the close button is the
        // only way to dismiss it, and that button is also the only place that clears
        // isErrorDialogVisible.
        dialogFragment.setCancelable(false);
        AppCompatActivity activity_ = activityWeakReference.get();
        if (activity_ != null) {
            // The flag is set only when there is an activity to show the dialog on, so a lost
            // activity does not block later dialogs.
            isErrorDialogVisible = true;
            dialogFragment.show(activity_.getSupportFragmentManager(), "custom_dialog");
        }
    }



}
