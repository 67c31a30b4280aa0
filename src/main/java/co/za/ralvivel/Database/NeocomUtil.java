/*
 * Calls two endpoints on the server named by Constants.ServerURL: one posts user, site, lock type,
 * device and validity window to fetch access tokens, the other gets the SDK version code. Each
 * static method checks connectivity first, builds a Volley StringRequest carrying an api_key
 * header, allows a single 60-second attempt and queues it on the shared VolleySingleton queue. The
 * reply arrives later in an anonymous listener, which parses the JSON envelope and reports to the
 * onUtilMethodListener: onCompletionListener when the body's status code is 200, onErrorListener
 * otherwise. No state is kept between calls.
 */
package co.za.ralvivel.Database;

import android.content.Context;
import android.util.Base64;

import co.za.ralvivel.common.Connectivity;
import co.za.ralvivel.common.Constants;
import co.za.ralvivel.common.ValidationHelper;
import co.za.ralvivel.entities.AccessResponce;
import co.za.ralvivel.entities.TokenData;
import co.za.ralvivel.interfaces.onUtilMethodListener;
import co.za.ralvivel.singletons.VolleySingleton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeocomUtil {

    /**
     * Returns at once; the outcome comes later through utilMethodListener. The string arguments go
     * into the form body as given, so notBefore and notAfter reach the server in whatever format
     * the caller passes.
     */
    public static void requestAccess(final Context context, final int UserID, final String SiteID, final String LockType, final String DeviceID, final String apiKey, final String notBefore, final String notAfter, final onUtilMethodListener utilMethodListener){
        // With no connection the error is reported synchronously and no request is queued.
        if (!Connectivity.isConnectingToInternet(context)) {
            utilMethodListener.onErrorListener("No internet connection...");
            return;
        }

        // Endpoint names are appended directly, so the base must already end with its separator,
        // e.g. a base ending in /api/ gives /api/get_tokens.
        String url = Constants.ServerURL;

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                url + "get_tokens", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if (!ValidationHelper.isNullOrBlank(response)) {
                        JSONObject jsonResults = new JSONObject(response);
                        JSONObject status = jsonResults.getJSONObject("status");
                        String StatusCode = status.getString("code");
                        String StatusMessage = status.getString("message");
                        // The code inside the body is compared as text, so an HTTP 200 reply whose
                        // body code is "404" goes to onErrorListener with the body's message.
                        if (StatusCode.equalsIgnoreCase("200")) {
                            AccessResponce responce = new AccessResponce();
                            // UserID and SiteID arrive as strings; a non-numeric value throws
                            // NumberFormatException, which the catch below turns into an error
                            // callback.
                            responce.UserID = Integer.parseInt(jsonResults.getString("UserID"));
                            responce.SiteID = Integer.parseInt(jsonResults.getString("SiteID"));
                            responce.NotAfter = jsonResults.getString("not_after");
                            responce.NotBefore = jsonResults.getString("not_before");

                            // The data array is optional; without it the response reaches the
                            // caller with lstTokenData left unset.
                            if (jsonResults.has("data")) {
                                TokenData tokenData;
                                JSONArray jsonData = jsonResults.getJSONArray("data");
                                List<TokenData> lstTokenData = new ArrayList<TokenData>();
                                for (int i = 0; i < jsonData.length(); i++) {
                                    JSONObject jsData = jsonData.getJSONObject(i);
                                    tokenData = new TokenData();
                                    tokenData.DeviceID = jsData.getString("DeviceID");
                                    // A missing Token key leaves IV and Data untouched, while an
                                    // empty Token sets Data to an empty string, so the two cases
                                    // leave different values.
                                    if (jsData.has("Token")) {
                                        String Token = jsData.getString("Token");
                                        if (Token.isEmpty()) {
                                            tokenData.Data = "";
                                        } else {
                                            // token layout: siteKeys.iv.data
                                            String siteKeysPart = Token.split("\\.")[0];
                                            String siteKeysSTR = new String(Base64.decode(siteKeysPart, Base64.DEFAULT), "UTF-8");
                                            siteKeysSTR.split(",");

                                            // Parts come from splitting on a literal dot, which
                                            // needs the regex escape since a bare dot matches any
                                            // character. A token with fewer than three parts, or a
                                            // first or second part Base64.decode rejects, throws
                                            // and fails the whole reply through the catch. For a
                                            // token a.b.c, IV becomes b and Data becomes c, both
                                            // still encoded.
                                            String initializationVectroBytesString = Token.split("\\.")[1];
                                            Base64.decode(initializationVectroBytesString, Base64.DEFAULT);
                                            tokenData.IV = initializationVectroBytesString;
                                            tokenData.Data = Token.split("\\.")[2];
                                        }
                                    }
                                    // Error is required on every entry, even one with a token; if
                                    // it is absent getString throws JSONException and the whole
                                    // list is dropped.
                                    tokenData.Error = jsData.getString("Error");
                                    lstTokenData.add(tokenData);
                                }
                                responce.lstTokenData = lstTokenData;
                            }

                            utilMethodListener.onCompletionListener(responce);
                        } else {
                            utilMethodListener.onErrorListener(StatusMessage);
                        }
                    } else {
                        utilMethodListener.onErrorListener("Empty response from server");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The response object is handed over only after every field has parsed, so a
                    // failure part-way delivers just this error message.
                    utilMethodListener.onErrorListener(ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and non-2xx HTTP replies arrive here instead of
                // onResponse.
                utilMethodListener.onErrorListener(error.getMessage());
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this while sending, so the key travels as an api_key header on each
                // request.
                Map<String, String> params = new HashMap<>();
                params.put("api_key", apiKey);
                return params;
            }


            @Override
            public Map<String, String> getParams() {
                // For a POST, Volley form-encodes these pairs as the body; UserID is an int and
                // needs String.valueOf to fit the map.
                Map<String, String> params = new HashMap<>();
                params.put("UserID", String.valueOf(UserID));
                params.put("SiteID", SiteID);
                params.put("LockType", LockType);
                params.put("DeviceID", DeviceID);
                params.put("NotBefore", notBefore);
                params.put("NotAfter", notAfter);
                return params;
            }
        };

        // A 60,000 ms timeout with 0 retries means one attempt; the 1.0 backoff multiplier would
        // only matter on retries.
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(60000,
                        0,
                        1.0f));

        // The listeners above run once the shared queue completes the request.
        VolleySingleton.getInstance(context).addToRequestQueue(strReq);

    }


    /**
     * Same flow as requestAccess but a GET with no body; only the api_key header is sent.
     */
    public static void getSDKVersion(final Context context,final String apiKey, final onUtilMethodListener utilMethodListener){
        if (!Connectivity.isConnectingToInternet(context)) {
            utilMethodListener.onErrorListener("No internet connection...");
            return;
        }

        String url = Constants.ServerURL;

        final StringRequest strReq = new StringRequest(Request.Method.GET,
                url + "get_sdk_version", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if (!ValidationHelper.isNullOrBlank(response)) {
                        JSONObject jsonResults = new JSONObject(response);
                        JSONObject status = jsonResults.getJSONObject("status");
                        String StatusCode = status.getString("code");
                        String StatusMessage = status.getString("message");
                        if (StatusCode.equalsIgnoreCase("200")) {
                            // Here data must be a single object, not the array the token reply
                            // uses.
                            JSONObject jsData = jsonResults.getJSONObject("data");
                            // The version code arrives as a string and is parsed to an int, the
                            // only value handed to onCompletionListener.
                            int SDKVersonCode = Integer.parseInt(jsData.getString("SDKVersonCode"));
                            // SDKVersion is read but not kept; if the key is absent getString
                            // throws and the reply is reported as an error even with a valid code.
                            jsData.getString("SDKVersion");

                            utilMethodListener.onCompletionListener(SDKVersonCode);
                        } else {
                            utilMethodListener.onErrorListener(StatusMessage);
                        }
                    } else {
                        utilMethodListener.onErrorListener("Empty response from server");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    utilMethodListener.onErrorListener(ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                utilMethodListener.onErrorListener(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", apiKey);
                return params;
            }
        };

        // Same single 60-second attempt as in requestAccess.
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(60000,
                        0,
                        1.0f));

        VolleySingleton.getInstance(context).addToRequestQueue(strReq);

    }

}
