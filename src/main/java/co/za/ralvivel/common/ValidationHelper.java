/*
 * Static yes/no checks on user text: email and phone use Android's Patterns, and the rest use
 * length rules, regular expressions or trial JSON parsing.
 */
package co.za.ralvivel.common;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidationHelper {
    
    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static final boolean isValidPhoneNumber(CharSequence target) {
        // Lengths outside 10 to 13 fail before Patterns.PHONE is tried.
        return !TextUtils.isEmpty(target) && target.length() >= 10 && target.length() <= 13 && Patterns.PHONE.matcher(target).matches();
    }

    public static final boolean isValidText(CharSequence target) {
        // toString runs first, so a null target throws; blank text fails, and only letters, digits
        // and spaces pass.
        return !isNullOrBlank(target.toString()) && target.toString().matches("[a-zA-Z0-9 ]+");

    }

    public static final boolean isValidCardNumber(CharSequence target) {
        // Only length is checked: any 16 characters pass.
        return !TextUtils.isEmpty(target) && target.length() > 0 && target.length() == 16;

    }

    public static final boolean isValidHexaDecimal(String target) {
        // Exactly six or eight hex digits in either case, such as "A0B1C2"; seven fail.
        final Pattern hexadecimal = Pattern.compile("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}");
        final boolean isValid = hexadecimal.matcher(target).matches();

        if(!isValid) return false;
        return true;
    }

    public static final boolean isNullOrBlank(String s)
    {
        return (isNull(s) || s.trim().length() == 0);
    }

    public static final boolean isValidJSON(final String json) {
        boolean valid = false;
        try {
            final JSONObject obj = new JSONObject(json);
            valid = true;
        } catch (JSONException e) {
            // Text that is not a JSON object is retried as an array, so "[1,2]" passes.
            try {
                final JSONArray obj = new JSONArray(json);
                valid = true;
            } catch (JSONException e1) {
                return false;
            }

        }

        return valid;
    }

    static boolean isNull(String s)
    {
        return s == null;
    }
}
