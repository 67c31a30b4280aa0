/*
 * Runs WebAuthn-style registration, login and deregistration for users kept in local storage. Each
 * online flow posts an options request to the server, hands the answer to the custom
 * authenticator, then posts the authenticator's output to a result endpoint, and reports through
 * one iCryptoCallback. With no connection, login is checked against the stored credential alone
 * and the event is queued; a shared timer later replays queued events as silent online logins,
 * with delays that grow after failures. The single instance, the progress HUD, the timer and the
 * clientExtensions map are shared state. getInstance must be called with a live activity before
 * any other method, and within a flow processInputExtensions must run before
 * createClientExtensionsOutput.
 */
package com.privito.icryptokit.iCryptoCore;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import co.nstant.in.cbor.CborBuilder;
import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;
import co.nstant.in.cbor.builder.MapBuilder;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.MajorType;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FidoClient {
    /**
     * Singleton reused across activities. getInstance points it at the newest activity, and
     * cleanup clears it so that the next getInstance builds a new instance with a new
     * authenticator.
     */
    private static FidoClient instance;
    /**
     * Activity used for UI-thread work and the progress HUD. Asynchronous callbacks test it for
     * null, or call isContextValid, before touching UI, so an answer that arrives after cleanup
     * ends with unknownError instead of posting to a dead activity.
     */
    private FragmentActivity context;
    /**
     * Outlives any single activity and is passed to every storage and networking helper, so
     * storage calls keep working while the activity field is replaced.
     */
    private Context applicationContext;
    static final String TAG = "FidoClient";
    /**
     * Static initializers read iCryptoCore.server only once, when the class is loaded. A later
     * change to that field does not reach origin or hostname for the life of the process.
     */
    static String origin = iCryptoCore.server;
	
    /**
     * Base of every request URL: the https scheme, the server name and the configured FIDO path.
     * Each endpoint below is appended to this string, so the path constants must start with a
     * slash.
     */
    static String hostname = "https://" + origin + iCryptoCore.fidoServerPath;
    
    /**
     * Registration options endpoint. Its answer carries what the authenticator needs to build a
     * credential, including any extensions the server asks for.
     */
    final String preregister = "/attestation/options";
    /**
     * Receives the credential that the authenticator built from the registration options, after
     * createClientExtensionsOutput has processed it.
     */
    final String register = "/attestation/result";
    /**
     * Login options endpoint. Its answer, after the extension rewrite, is what
     * getCustomAuthenticatorLoginResponse signs.
     */
    final String preauthenticate = "/assertion/options";
    /**
     * Receives the signed assertion. Both the direct login chain and the selfie chain post here.
     */
    final String authenticate = "/assertion/result";
    /**
     * Target of the DELETE request made by reset, which sends the collected credential ids as its
     * body.
     */
    final String deregister = "/deregistration";
	
    /**
     * Static, so every instance shares it. startOfflineEventsExecution cancels it before
     * scheduling again, which leaves at most one pending queue check held by this field.
     */
    static Timer timer;
    /**
     * Fixed value. Every switch on platform takes its first case, and every platform test in the
     * response handlers takes the empty first branch.
     */
    final static String platform = "OX_AUTH";
    /**
     * Created once per instance in getInstance with origin, platform and the activity passed on
     * that first call. It builds registration and login responses and receives permission results.
     */
    private CustomFidoAuthenticator customAuthenticator;
    /**
     * Replaced by a new empty map each time processInputExtensions runs, then read by
     * createClientExtensionsOutput and the success handlers. All flows running at the same time
     * share this one field, so a second flow started mid-way replaces the map the first one reads.
     */
    Map<String, Object> clientExtensions;

    /**
     * Static progress HUD, rebuilt on every getInstance call for the activity passed there. It is
     * shown and dismissed only through showLoadingProgress and hideLoadingProgress.
     */
    static KProgressHUD hud;
    private FidoClient() {
    }

    /**
     * Always rebuilds the HUD for c first. Then it either points the existing instance at c, or
     * creates the instance, its authenticator and a first offline-queue check two seconds later. A
     * second activity calling this gets the same instance, whose authenticator was made with the
     * first activity.
     */
    static FidoClient getInstance(FragmentActivity c) {


        // Annular determinate style, a maximum progress of 100 and a dim amount of 0.3. It is
        // built before the null test, so the HUD belongs to the most recent activity even when the
        // instance already exists.
        hud =
                        KProgressHUD.create(c)
                                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                                        .setLabel("Please wait")
                                        .setDimAmount(0.3f).setMaxProgress(100);


        Log.d(TAG," Fido get instance" + origin + "," +  hostname);
        // For an existing instance only the two context fields change. The authenticator and any
        // pending timer are kept as they are.
        if (instance != null) {
            instance.context = c;
            instance.applicationContext = c.getApplicationContext();
        } else {
            instance = new FidoClient();
            instance.context = c;
            instance.applicationContext = c.getApplicationContext();
            instance.customAuthenticator = new CustomFidoAuthenticator(origin, platform, c);
            // Asks for a queue check after 2000 ms. startOfflineEventsExecution schedules nothing
            // when the stored queue is empty.
            instance.startOfflineEventsExecution(2000);
        }
        return instance;
    }

    /**
     * Removes the fingerprint helper fragment from the current activity, then drops the singleton
     * reference so that the next getInstance starts over.
     */
    void cleanup() {
        Utils.log("on cleanup called " + context, TAG);
        try {
            if (this.context != null) {
                FragmentManager fm = this.context.getSupportFragmentManager();
                if (fm != null) {
                    Fragment f = fm.findFragmentByTag("FingerprintHelperFragment");
                    if (f != null) {
                        // commitAllowingStateLoss lets the removal go through even after the
                        // activity has saved its state, where a plain commit would throw.
                        fm.beginTransaction().remove(f).commitAllowingStateLoss();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reaching the fragment manager is only logged. Cleanup carries on
            // and still clears the instance.
            Utils.log("Error in on Backpressed called " + e, TAG);
        }

        // The queue is read only to pick the log message. No events are removed or executed here.
        List<Map<String, Object>> list = Utils.getAllOfflineQueueEvents(this.applicationContext);
        if (list.size() <= 0) {
            Utils.log(
                            "No offline events, but keeping contexts for potential future use",
                            TAG);
        }
        // Only the static reference is cleared. The static timer and HUD are not touched here.
        instance = null;
    }
    
    /**
     * Stricter than a null test: it is also false while the activity is finishing or destroyed,
     * when posting UI work to it would have no effect.
     */
    private boolean isContextValid(){
    	return context != null && context.isFinishing() == false && context.isDestroyed() == false;
    }
    
    private boolean isApplicationContextValid(){
    	return applicationContext != null;
    }
    
    /**
     * Returns false when the response may be processed, meaning status is missing, empty or "ok"
     * in any case. Returns true after it has already reported a failure, so callers must return at
     * once on true. Example: {"status":"failed","errorMessage":"User with id u1 exists"} reports
     * userAlreadyRegistered and returns true.
     */
    boolean checkServerRespStatus(JSONObject res, iCryptoCallback callback) {
        Log.d(TAG, "Checking server response status");
        String status = res.optString("status", "");
        // optString with a default of "" makes an absent status count as success.
        if (status.equalsIgnoreCase("") || status.equalsIgnoreCase("ok")) {
            return false;
        }

        Log.d(TAG, "Status not ok so bailing out");

        String message = res.optString("errorMessage", "Server Error");
        Log.d(TAG, "Server message returned is " + message);
        // The prefix tests run on the lower-cased message, so these two phrases map to
        // userAlreadyRegistered in any capitalisation. Every other message, including one with no
        // errorMessage key, reports unknownServerError.
        if (message.toLowerCase().startsWith("user with id") ||
                        message.toLowerCase().startsWith("user not entitled for registration")) {
            callback.onFailure(iCryptoError.userAlreadyRegistered);
        } else if (message.contains("Failed to serialize object")) {
            callback.onFailure(iCryptoError.unknownServerError);
        } else {
            callback.onFailure(iCryptoError.unknownServerError);
        }
        return true;
    }

    /**
     * Registers in three asynchronous steps: an options request, the authenticator's credential,
     * and the result post. Each step runs in the success callback of the one before it, and any
     * failure ends the chain through callback.onFailure. Keys in params override the defaults in
     * the request body and are also handed to the authenticator.
     */
    void register(final String user, Map params, final boolean showProgressAnimation, final iCryptoCallback callback) {

        // For the system names listed here, a user already stored locally may register again. For
        // all other systems, a stored record with the same name fails with userAlreadyRegistered
        // before any network call.
        if(iCryptoCore.getSystem().equalsIgnoreCase("mtn") || iCryptoCore.getSystem().equalsIgnoreCase("brivevik") || iCryptoCore.getSystem().equalsIgnoreCase("truepacs") || iCryptoCore.getSystem().equalsIgnoreCase("truesa") || iCryptoCore.getSystem().equalsIgnoreCase("mast")){
            Log.d(TAG, "MTN / Brivevik: Not checking does user exist locally");
        }else{
            if (doesUserExist(user) != null) {
                callback.onFailure(iCryptoError.userAlreadyRegistered);
                return;
            }
        }

        // With the fixed platform value, the body is username and displayName, both set to user,
        // plus attestation "none".
        Map<String, Object> data = new HashMap<>();
        switch (this.platform) {
            case "OX_AUTH":
                data.put("username", user);
                data.put("displayName", user);
                data.put("attestation", "none");
                break;

            case "STRONGKEY":
                data.put("username", user);
                data.put("displayName", user);
                break;

            case "WALLIX":
                data.put("id", user);
                data.put("email", user);
                break;
        }

        // Copied after the defaults, so a params key such as displayName replaces the value set
        // above. Null or empty params leave the defaults as they are.
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> pair = it.next();
                data.put(pair.getKey(), pair.getValue());
            }
        }

        String url = hostname + preregister;
        final JSONObject postData = new JSONObject(data);
        Utils.log("Hitting request register call with" + data.toString() + "at " + url, TAG);
        
        // The HUD is hidden in each callback below and shown again before the result post, so it
        // covers both requests.
        showLoadingProgress(showProgressAnimation);

        HttpNetworking.post(url, postData, applicationContext,
                        new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject preResponse) {
	                                // Checked before the HUD is hidden. When the activity
	                                // reference has been cleared, the flow ends here with
	                                // unknownError.
	                                if (context == null) {
										Log.d(TAG, "context no longer exist so returning an error");
										
										callback.onFailure(iCryptoError.unknownError);
	                                    return;
	                                }
	
	                                hideLoadingProgress(showProgressAnimation);
	
	                                Utils.log("Pre-register response is " + preResponse.toString(), TAG);
	                                // True means the failure has already been reported to the
	                                // caller.
	                                if (checkServerRespStatus(preResponse, callback)) {
	                                    return;
	                                }
	
	                                // The fixed platform takes the empty first branch. The second
	                                // branch would unwrap two nested "Response" objects before
	                                // use.
	                                if (platform.equalsIgnoreCase("OX_AUTH")) {
	                                } else if (platform.equalsIgnoreCase("STRONGKEY")) {
	                                		preResponse = Utils.getJsonObj("Response", Utils.getJsonObj("Response", preResponse));
	                                } else if (platform.equalsIgnoreCase("WALLIX")) {
	                                }
	
	                                // Rewrites the server extensions in place as base64 CBOR and
	                                // resets clientExtensions. createClientExtensionsOutput reads
	                                // that map further down this same chain.
	                                JSONObject responseJSON = processInputExtensions(preResponse, params);
	
	                                Utils.log("Response JSON with extensions is - " + responseJSON, TAG);
	
	                                // The authenticator builds the credential from the rewritten
	                                // options and params, and its answer continues the chain in
	                                // the callback below.
	                                customAuthenticator.getCustomAuthenticatorRegistrationResponse(
	                                                responseJSON, params,
	                                                new iCryptoCallback() {
	                                                    @Override
	                                                    public void onSuccess(JSONObject response) {
	                                                        // The activity may have gone away while the
	                                                        // authenticator was working, so the chain stops here
	                                                        // with unknownError.
	                                                        if (context == null) {
	                                										Log.d(TAG, "context no longer exist so returning an error");
	                                                            callback.onFailure(iCryptoError.unknownError);
	
	                                                            return;
	                                                        }
	
	                                                        String url = hostname + register;
	                                                        Utils.log(
	                                                                        "Hitting register call with - "
	                                                                                        + response.toString()
	                                                                                        + ", at url "
	                                                                                        + url,
	                                                                        TAG);
	                                                        // "CREATE" makes createClientExtensionsOutput read
	                                                        // response.attestationObject and may add
	                                                        // getClientExtensionResults before the post.
	                                                        JSONObject credential =
	                                                                        createClientExtensionsOutput(
	                                                                                        response,
	                                                                                        "CREATE");
	
	                                                        showLoadingProgress(showProgressAnimation);
	
	                                                        HttpNetworking.post(url, credential,
	                                                                        applicationContext,
	                                                                        new iCryptoCallback() {
	                                                                            @Override
	                                                                            public void
	                                                                                            onSuccess(JSONObject serverResponse) {
	                                                                                if (context == null) {
	                                																		Log.d(TAG, "context no longer exist so returning an error");
	                                                                                                    callback.onFailure(iCryptoError.unknownError);
	                                                                                                    return;
	                                                                                            }
	                                                                                Utils.log("register response is " + serverResponse.toString(), TAG);
	                                                                                hideLoadingProgress(showProgressAnimation);
	
	                                                                                // The result post can fail at the server level with
	                                                                                // a 200 answer. This check reports that failure and
	                                                                                // stops the chain.
	                                                                                if (checkServerRespStatus(serverResponse, callback)) {
	                                                                                    return;
	                                                                                }
	
	                                                                                // For these two system names the caller gets {user,
	                                                                                // location} instead of the server body. location
	                                                                                // comes from the "loc" entry of clientExtensions or,
	                                                                                // when that is absent, from a map with latitude,
	                                                                                // longitude, accuracy and speed all set to 0.0.
	                                                                                if (iCryptoCore.getSystem().equalsIgnoreCase("iot") || iCryptoCore.getSystem().equalsIgnoreCase("pps")) {
	                                                                                    Object location = clientExtensions.get("loc");
	                                                                                    if(location == null){
	                                                                                        location = new HashMap<String, Object>();
	                                                                                        ((Map)location).put("latitude", 0.0);
	                                                                                        ((Map)location).put("longitude", 0.0);
	                                                                                        ((Map)location).put("accuracy", 0.0);
	                                                                                        ((Map)location).put("speed", 0.0);
	                                                                                    }
	
	                                                                                    JSONObject returnObj = new JSONObject();
	                                                                                    try {
	                                                                                        returnObj.put("user", user);
	                                                                                        returnObj.put("location", location);
	
	                                                                                    } catch (JSONException e) {
	                                                                                        // A failed put is only logged. The object is still
	                                                                                        // returned as success, possibly without location.
	                                                                                        Utils.log("JSON Exception while returning the register success json", TAG);
	                                                                                    }
	                                                                                    callback.onSuccess(returnObj);
	                                                                                } else {
	
	                                                                                    // All other systems receive the server's result body
	                                                                                    // unchanged.
	                                                                                    callback.onSuccess(serverResponse);
	                                                                                }
	
	                                                                                Utils.log(
	                                                                                                "Register: Call success. Response is "
	                                                                                                                + serverResponse,
	                                                                                                TAG);
	                                                                            }
	
	                                                                            @Override
	                                                                            public void
	                                                                                            onFailure(iCryptoError
	                                                                                                            err) {
	                                                                                hideLoadingProgress(showProgressAnimation);
	                                                                                Utils.log(
	                                                                                                "Register: Call failed with "
	                                                                                                                + err
	                                                                                                                                .getDescription(),
	                                                                                                TAG);
	                                                                                // A failed result post removes the user's local
	                                                                                // record, so a retry of register is not stopped by
	                                                                                // the local existence check. A failed options
	                                                                                // request does not remove the record.
	                                                                                Utils.deregisterUserLocally(
	                                                                                                user,
	                                                                                                applicationContext);
	                                                                                callback.onFailure(err);
	                                                                            }
	                                                                        });
	                                                    }
	
	                                                    @Override
	                                                    public void onFailure(iCryptoError err) {
	                                                        Utils.log(
	                                                                        "Error in authenticator generate response "
	                                                                                        + err
	                                                                                                        .getDescription(),
	                                                                        TAG);
	                                                        // The same removal happens when the authenticator
	                                                        // itself fails to build the credential.
	                                                        Utils.deregisterUserLocally(user,
	                                                                        applicationContext);
	                                                        callback.onFailure(err);
	                                                    }
	                                                });
                                   
                            }

                            @Override
                            public void onFailure(iCryptoError err) {
                                // Options request failed: the HUD is hidden and the error is
                                // passed on, with nothing removed locally.
                                hideLoadingProgress(showProgressAnimation);
                                Utils.log("Error in pre-register call " + err.getDescription(),
                                                TAG);
                                callback.onFailure(err);
                            }
                        });
    }
    
    /**
     * Same three-step flow as the overload above. The one difference is that includeHosts and
     * excludeHosts are passed to both posts, so both requests of one registration use the same
     * host sets.
     */
    void register(final String user, Map params, final boolean showProgressAnimation, Set<String> includeHosts, Set<String> excludeHosts, final iCryptoCallback callback) {

    	// Same skip list as in the other overload. A system name added to one list also needs
    	// adding to the other for both paths to behave alike.
    	if(iCryptoCore.getSystem().equalsIgnoreCase("mtn") || iCryptoCore.getSystem().equalsIgnoreCase("brivevik") || iCryptoCore.getSystem().equalsIgnoreCase("truepacs") || iCryptoCore.getSystem().equalsIgnoreCase("truesa") || iCryptoCore.getSystem().equalsIgnoreCase("mast")){
    		Log.d(TAG, "MTN / Brivevik: Not checking does user exist locally");
    	}else{
            if (doesUserExist(user) != null) {
                callback.onFailure(iCryptoError.userAlreadyRegistered);
                return;
            }
    	}

        // Same default body as the other overload. params keys override it in the loop below.
        Map<String, Object> data = new HashMap<>();
        switch (this.platform) {
            case "OX_AUTH":
                data.put("username", user);
                data.put("displayName", user);
                data.put("attestation", "none");
                break;

            case "STRONGKEY":
                data.put("username", user);
                data.put("displayName", user);
                break;

            case "WALLIX":
                data.put("id", user);
                data.put("email", user);
                break;
        }

        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> pair = it.next();
                data.put(pair.getKey(), pair.getValue());
            }
        }

        String url = hostname + preregister;
        final JSONObject postData = new JSONObject(data);
        Utils.log("Hitting request register call with" + data.toString() + "at " + url, TAG);
        
        showLoadingProgress(showProgressAnimation);

        // This HttpNetworking.post overload also takes the two host sets.
        HttpNetworking.post(url, postData, applicationContext, includeHosts, excludeHosts, 
                        new iCryptoCallback() {
                            @Override
                            public void onSuccess(JSONObject preResponse) {
	                                // The activity may have been cleared while the options request
	                                // was in flight. In that case the flow ends with unknownError.
	                                if (context == null) {
										Log.d(TAG, "context no longer exist so returning an error");
										
										callback.onFailure(iCryptoError.unknownError);
	                                    return;
	                                }
	
	                                hideLoadingProgress(showProgressAnimation);
	
	                                Utils.log("Pre-register response is " + preResponse.toString(), TAG);
	                                // A non-ok status has already been reported, so the chain
	                                // stops here.
	                                if (checkServerRespStatus(preResponse, callback)) {
	                                    return;
	                                }
	
	                                if (platform.equalsIgnoreCase("OX_AUTH")) {
	                                } else if (platform.equalsIgnoreCase("STRONGKEY")) {
	                                		// Same unwrap rule as in the other overload. The fixed
	                                		// platform never reaches it.
	                                		preResponse = Utils.getJsonObj("Response", Utils.getJsonObj("Response", preResponse));
	                                } else if (platform.equalsIgnoreCase("WALLIX")) {
	                                }
	
	                                // Resets clientExtensions and encodes the server extensions as
	                                // base64 CBOR for the authenticator.
	                                JSONObject responseJSON = processInputExtensions(preResponse, params);
	
	                                Utils.log("Response JSON with extensions is - " + responseJSON, TAG);
	
	                                customAuthenticator.getCustomAuthenticatorRegistrationResponse(
	                                                responseJSON, params,
	                                                new iCryptoCallback() {
	                                                    @Override
	                                                    public void onSuccess(JSONObject response) {
	                                                        if (context == null) {
	                                										Log.d(TAG, "context no longer exist so returning an error");
	                                                            callback.onFailure(iCryptoError.unknownError);
	
	                                                            return;
	                                                        }
	
	                                                        String url = hostname + register;
	                                                        Utils.log(
	                                                                        "Hitting register call with - "
	                                                                                        + response.toString()
	                                                                                        + ", at url "
	                                                                                        + url,
	                                                                        TAG);
	                                                        // Reads the attestation object and may attach the
	                                                        // client extension results before the post.
	                                                        JSONObject credential =
	                                                                        createClientExtensionsOutput(
	                                                                                        response,
	                                                                                        "CREATE");
	
	                                                        showLoadingProgress(showProgressAnimation);
	
	                                                        // The host sets are passed again, so the result post
	                                                        // is treated like the options request.
	                                                        HttpNetworking.post(url, credential,
	                                                                        applicationContext, includeHosts, excludeHosts,
	                                                                        new iCryptoCallback() {
	                                                                            @Override
	                                                                            public void
	                                                                                            onSuccess(JSONObject serverResponse) {
	                                                                                if (context == null) {
	                                																		Log.d(TAG, "context no longer exist so returning an error");
	                                                                                                    callback.onFailure(iCryptoError.unknownError);
	                                                                                                    return;
	                                                                                            }
	                                                                                Utils.log("register response is " + serverResponse.toString(), TAG);
	                                                                                hideLoadingProgress(showProgressAnimation);
	
	                                                                                // Server-level failure in the result body ends the
	                                                                                // flow with the mapped error.
	                                                                                if (checkServerRespStatus(serverResponse, callback)) {
	                                                                                    return;
	                                                                                }
	
	                                                                                // Same {user, location} answer for these two
	                                                                                // systems, with the zeroed location used when loc is
	                                                                                // absent.
	                                                                                if (iCryptoCore.getSystem().equalsIgnoreCase("iot") || iCryptoCore.getSystem().equalsIgnoreCase("pps")) {
	                                                                                    Object location = clientExtensions.get("loc");
	                                                                                    if(location == null){
	                                                                                        location = new HashMap<String, Object>();
	                                                                                        ((Map)location).put("latitude", 0.0);
	                                                                                        ((Map)location).put("longitude", 0.0);
	                                                                                        ((Map)location).put("accuracy", 0.0);
	                                                                                        ((Map)location).put("speed", 0.0);
	                                                                                    }
	
	                                                                                    JSONObject returnObj = new JSONObject();
	                                                                                    try {
	                                                                                        returnObj.put("user", user);
	                                                                                        returnObj.put("location", location);
	
	                                                                                    } catch (JSONException e) {
	                                                                                        Utils.log("JSON Exception while returning the register success json", TAG);
	                                                                                    }
	                                                                                    callback.onSuccess(returnObj);
	                                                                                } else {
	
	                                                                                    callback.onSuccess(serverResponse);
	                                                                                }
	
	                                                                                Utils.log(
	                                                                                                "Register: Call success. Response is "
	                                                                                                                + serverResponse,
	                                                                                                TAG);
	                                                                            }
	
	                                                                            @Override
	                                                                            public void
	                                                                                            onFailure(iCryptoError
	                                                                                                            err) {
	                                                                                hideLoadingProgress(showProgressAnimation);
	                                                                                Utils.log(
	                                                                                                "Register: Call failed with "
	                                                                                                                + err
	                                                                                                                                .getDescription(),
	                                                                                                TAG);
	                                                                                // Failed result post: the local record is removed
	                                                                                // before the failure is reported.
	                                                                                Utils.deregisterUserLocally(
	                                                                                                user,
	                                                                                                applicationContext);
	                                                                                callback.onFailure(err);
	                                                                            }
	                                                                        });
	                                                    }
	
	                                                    @Override
	                                                    public void onFailure(iCryptoError err) {
	                                                        Utils.log(
	                                                                        "Error in authenticator generate response "
	                                                                                        + err
	                                                                                                        .getDescription(),
	                                                                        TAG);
	                                                        // Authenticator failure also removes the local
	                                                        // record.
	                                                        Utils.deregisterUserLocally(user,
	                                                                        applicationContext);
	                                                        callback.onFailure(err);
	                                                    }
	                                                });
                                   
                            }

                            @Override
                            public void onFailure(iCryptoError err) {
                                hideLoadingProgress(showProgressAnimation);
                                Utils.log("Error in pre-register call " + err.getDescription(),
                                                TAG);
                                callback.onFailure(err);
                            }
                        });
    }

    /**
     * Works only on local storage: it finds the user's record, deletes it and reports the deleted
     * name. No server request is made here, unlike reset.
     */
    void deregister(String user, final boolean showProgress, final iCryptoCallback callback) {
        Utils.log("Deregister user " + user, TAG);

        // Does user exist locally
        JSONObject obj = doesUserExist(user);
        if (obj == null) {
            // Already deleted
            callback.onFailure(iCryptoError.userNotFoundLocally);
            return;
        }

        String credId = null;
        try {
            // getString throws when credId is missing. That leaves credId null, which ends in
            // userNotFoundLocally just as an unknown user does.
            credId = obj.getString("credId");
        } catch (JSONException e) {
        }

        if (credId == null) {
            // Already deleted
            callback.onFailure(iCryptoError.userNotFoundLocally);
            return;
        }

        // Get existing users
        JSONArray allusers = Utils.getAllUsers(applicationContext);

        // Delete locally
        boolean ret = Utils.deregisterUserLocally(user, applicationContext);

        JSONArray credids = new JSONArray();
        credids.put(credId);

        // Single-element array holding this user's credId, in the same form reset passes for all
        // users.
        processAndReturnDeletedIds(credids, ret, allusers, callback);
    }
    
    /**
     * Short form that allows offline login and marks the call as not coming from the offline
     * queue, then forwards everything else unchanged.
     */
    void login(String user, Map params, final boolean showProgressAnimation, final boolean silentAuth, final boolean performFaceVerification, Set<String> includeHosts, Set<String> excludeHosts, final iCryptoCallback callback) {
        Log.d(TAG,"In doing login1");
        login(user, params, showProgressAnimation, true, false, silentAuth, performFaceVerification, includeHosts, excludeHosts, callback);
    }

    /**
     * Checks the user locally, then asks whether a connection exists. With a connection it runs
     * onlineLogin with the host sets; without one it runs offlineLogin against the stored
     * credential. The catch only covers NullPointerExceptions raised before this method returns;
     * callbacks that run later are not covered by it.
     */
    void login(final String user, final Map params, final boolean showProgressAnimation,
                    final boolean allowOfflineLogin, final boolean isLoginAfterOfflineCall,
                    final boolean silentAuth,
                    final boolean performFaceVerification, Set<String> includeHosts, Set<String> excludeHosts,
                    final iCryptoCallback callback) {
        try {
        	Log.d(TAG,"In doing login2");
        	
            // For the listed system names an unknown local user may still log in online. The
            // offline branch then fails with unknownError, because it needs the stored record.
            if(iCryptoCore.getSystem().equalsIgnoreCase("mtn") || iCryptoCore.getSystem().equalsIgnoreCase("brivevik") || iCryptoCore.getSystem().equalsIgnoreCase("truepacs") || iCryptoCore.getSystem().equalsIgnoreCase("truesa") || iCryptoCore.getSystem().equalsIgnoreCase("mast")){
                Log.d(TAG, "MTN / Brivevik: Not checking does user exist locally");
            }else{
                if (doesUserExist(user) == null) {
                    callback.onFailure(iCryptoError.userNotFoundLocally);
                    return;
                }
            }

            Log.d(TAG, "  " + context);

            // Read before the connectivity check. The online branch uses it only to decide whether
            // to ask for a queue check.
            final List<Map<String, Object>> allOfflineEvents =
                            Utils.getAllOfflineQueueEvents(applicationContext);

            // Log in online if a connection is available, otherwise
            // authenticate locally and queue the event
            Utils.isConnectionAvailable(applicationContext, new iCryptoCallback() {

                @Override
                public void onSuccess(JSONObject response) {

                    // Connection available, do online login
                    Log.d(TAG, "Connection available yes so doing online login");

                    // Uses isContextValid, so a finishing or destroyed activity also ends the flow
                    // with unknownError before any request.
                    if (isContextValid() == false) {

						Log.d(TAG, "context no longer valid so returning an error");

                        callback.onFailure(iCryptoError.unknownError);
                        return;
                    }



                    // Starts the online chain. The queue check below is only scheduled and runs
                    // later on the timer thread, so it does not wait for this login to finish.
                    onlineLogin(user, params, showProgressAnimation, allowOfflineLogin,
                                    isLoginAfterOfflineCall, silentAuth, performFaceVerification, includeHosts, excludeHosts, callback);

                    // Check if there are offline events in queue, if yes then start it
                    List<Map<String, Object>> list = allOfflineEvents;
                    if (list != null || list.size() > 0) {
                        // startOfflineEventsExecution re-reads the stored queue and schedules
                        // nothing when it is empty.
                        startOfflineEventsExecution(10000);
                    }
                }

                @Override
                public void onFailure(iCryptoError err) {
                    // Connection not available, do offline login
                    Log.d(TAG, "Connection not available  so doing offline login");

                    // Only a null test here, unlike the online branch, because offline login posts
                    // no progress UI of its own before the authenticator.
                    if (context == null) {
						Log.d(TAG, "context no longer exist so returning an error");

						callback.onFailure(iCryptoError.unknownError);
                        return;
                    }

                    // The host sets are not passed on, since offline login makes no request.
                    offlineLogin(user, params, showProgressAnimation, allowOfflineLogin,
                            isLoginAfterOfflineCall, silentAuth, performFaceVerification, callback);
                }
            });
        } catch (NullPointerException e) {
            Log.d(TAG, "Null Exception in login2");

            callback.onFailure(iCryptoError.unknownError);
        }
    }

    /**
     * Authenticates against the stored credential without the server. It builds login options
     * locally, lets the authenticator sign them, queues the event for later replay, and reports
     * success with the user and location. params must be a non-null, modifiable map, because
     * userId, timeStamp and mode are written into it.
     */
    void offlineLogin(final String user, final Map params, final boolean showProgressAnimation,
                      final boolean allowOfflineLogin, final boolean isLoginAfterOfflineCall,
                      final boolean silentAuth,
                      final boolean performFaceVerification,
                      final iCryptoCallback callback) {
        try {
            // Null for an unknown user. The getString below then throws NullPointerException,
            // which the outer catch turns into unknownError.
            final JSONObject userData = doesUserExist(user);

            Log.d(TAG, "Doing offline login");

            String credId = null;
            try {
                // A stored record without credId throws JSONException here. credId stays null and
                // the flow ends with userNotFoundLocally.
                credId = userData.getString("credId");
            } catch (JSONException e) {

            }
            if (credId == null) {
                callback.onFailure(iCryptoError.userNotFoundLocally);
                return;
            }

            Utils.log("No internet available so authenticating user locally", TAG);

            try {
                // Options text is built by string concatenation: an empty challenge, the user's
                // name, one allowed credential carrying the stored id, required user verification
                // and the loc extension. A user or credId holding a quote or backslash produces
                // invalid JSON, and the JSONException caught below then yields unknownError.
                String rawResp = "{\"challenge\":\"\",\"user\":{\"name\":\""
                                + user
                                + "\"},\"allowCredentials\":[{\"type\":\"public-key\",\"transports\":[\"usb\",\"ble\",\"nfc\"],\"id\":\""
                                + credId
                                + "\"}],\"userVerification\":\"required\",\"extensions\":{\"loc\":true},\"status\":\"ok\",\"errorMessage\":\"\"}";

                JSONObject responseJSON = new JSONObject(rawResp);

                // Turns {"loc":true} into base64 CBOR and resets clientExtensions, exactly as for
                // options from the server.
                responseJSON = processInputExtensions(responseJSON, params);

                Utils.log("Response JSON with extensions is - " + responseJSON, TAG);

                // The authenticator signs the local options. No server ever checks this result;
                // only the replayed event reaches the server later.
                customAuthenticator.getCustomAuthenticatorLoginResponse(
                                responseJSON, silentAuth, params, new iCryptoCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {

                                        // A cleared activity ends the flow before anything is
                                        // queued.
                                        if (context == null) {
                                            Log.d(TAG, "context no longer exist so returning an error");

                                            callback.onFailure(iCryptoError.unknownError);
                                            return;
                                        }
                                        try {
                                            JSONObject obj = new JSONObject();
                                            obj.put("user", user);
                                            // location is the loc object of the authenticator's
                                            // response.
                                            obj.put(
                                                            "location",
                                                            Utils.getJsonObj(
                                                                            "loc",
                                                                            response));

                                                // Queue the event
                                                long epochtime = System.currentTimeMillis();
                                                Log.d(TAG,
                                                                "Queueing offline event "
                                                                                + epochtime);
                                                // Add user Id to params
                                                params.put("userId", user);
                                                // Epoch milliseconds of the offline authentication,
                                                // so the replayed login carries the time it actually
                                                // happened.
                                                params.put("timeStamp", epochtime);
                                                params.put("mode", "offline");
                                                // Stores params as a new queue entry through the
                                                // application context, so it survives the activity.
                                                Utils.queueOfflineEvent(applicationContext,
                                                                params);

                                            // Check if there are offline events in queue, if
                                            // yes then start it
                                            startOfflineEventsExecution(2000);
                                            // Success is reported only after the event has been
                                            // queued and a queue check has been set for two
                                            // seconds later.
                                            callback.onSuccess(obj);
                                        } catch (JSONException e) {
                                            // A failed put above lands here before queueing. No
                                            // event is stored, and the raw authenticator response
                                            // is still reported as success.
                                            Utils.log(
                                                            "Exception in processing result of local authenticating user "
                                                                            + e,
                                                            TAG);
                                            callback.onSuccess(response);
                                        }
                                    }

                                    @Override
                                    public void onFailure(iCryptoError err) {
                                        // Authenticator failure is passed on unchanged, and
                                        // nothing is queued.
                                        callback.onFailure(err);
                                    }
                                });
            } catch (JSONException e) {
                // Raised when the concatenated options text does not parse.
                callback.onFailure(iCryptoError.unknownError);
            }
        } catch (NullPointerException e) {
            Log.d(TAG, "Null Exception in online login");

            // Covers the null record from doesUserExist and any other NullPointerException raised
            // before this method returns.
            callback.onFailure(iCryptoError.unknownError);
        }
    }
    
    /**
     * Online login: posts the options request, may replace the server extensions for some system
     * names, can capture a selfie first, lets the authenticator sign, and posts the assertion.
     * Success returns the server body, enriched or replaced depending on the system. The queue
     * replay also calls this, with progress off, silent auth on and null host sets.
     */
    void onlineLogin(final String user, final Map params, final boolean showProgressAnimation,
                    final boolean allowOfflineLogin, final boolean isLoginAfterOfflineCall,
                    final boolean silentAuth,
                    final boolean performFaceVerification, Set<String> includeHosts, Set<String> excludeHosts,
                    final iCryptoCallback callback) {
        try {
            Log.d(TAG, "Doing online login");

            // With the fixed platform the body is username and displayName. Unlike registration,
            // no attestation key is sent.
            Map<String, Object> data = new HashMap<>();
            switch (this.platform) {
                case "OX_AUTH":
                    data.put("username", user);
                    data.put("displayName", user);
                    break;

                case "STRONGKEY":
                    data.put("username", user);
                    break;

                case "WALLIX":
                    data.put("email", user);
                    break;
            }

            // params entries override the defaults. For queue replays this is how eventName,
            // timeStamp and mode reach the server.
            if (params != null && params.size() > 0) {
                Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> pair = it.next();
                    data.put(pair.getKey(), pair.getValue());
                }
            }

            // Options request URL. The nested callbacks build the result URL separately.
            String url = hostname + preauthenticate;
            final JSONObject postData = new JSONObject(data);
            Utils.log("Hitting request login call with" + data.toString() + "at " + url, TAG);
            
            showLoadingProgress(showProgressAnimation);

            HttpNetworking.post(url, postData, applicationContext, includeHosts, excludeHosts, 
                            new iCryptoCallback() {
                                @Override
                                public void onSuccess(JSONObject preResponse) {
                                    String text = "Pre-login response is " + preResponse.toString();
                                    Utils.log(text, TAG);

                                    // A cleared activity ends the chain with unknownError before
                                    // the HUD is hidden.
                                    if (context == null) {
                                        Log.d(TAG, "context no longer exist so returning an error");

                                        callback.onFailure(iCryptoError.unknownError);
                                        return;
                                    }

                                    hideLoadingProgress(showProgressAnimation);

                                    // A non-ok status has already been reported, so nothing else
                                    // runs.
                                    if (checkServerRespStatus(preResponse, callback)) {
                                        return;
                                    }

                                    if (platform.equalsIgnoreCase("OX_AUTH")) {

                                    } else if (platform.equalsIgnoreCase("STRONGKEY")) {
                                        // Unwraps two levels of "Response". The fixed platform
                                        // never reaches this branch.
                                        preResponse = Utils.getJsonObj("Response", Utils.getJsonObj("Response", preResponse));
                                    } else if (platform.equalsIgnoreCase("WALLIX")) {
                                    }

                                    // params may be null here; the system branches below test for
                                    // that in only some cases.
                                    if(params != null){
                                        Log.d(TAG, "Event name detected is 11 " + params.get("eventName"));
                                    }

                                    // For this system name, and only when eventName matches the
                                    // enrollment name tested here, the server's extensions are
                                    // replaced by an object of six true flags. For other events
                                    // the server's extensions are kept.
                                    if(iCryptoCore.getSystem().equalsIgnoreCase("c2g")) {
                                        if (params != null && params.get("eventName") != null && ((String) params.get("eventName")).equalsIgnoreCase("nih-enrollment")) {
                                            Log.d(TAG, "Event name detected is 22 " + params.get("eventName"));
                                            try {
                                                Map<String, Object> extensions = new HashMap<>();
                                                extensions.put("loc", true);
                                                extensions.put("getDeviceInfo", true);
                                                extensions.put("scans", true);
                                                extensions.put("event", true);
                                                extensions.put("dev", true);
                                                extensions.put("pushToken", true);
                                                preResponse.put("extensions", new JSONObject(extensions));
                                            } catch (JSONException e) {
                                                Utils.log("Error injecting test extensions in the response json", TAG);
                                            }
                                        }
                                    }else if(iCryptoCore.getSystem().equalsIgnoreCase("iot")){
                                        // This branch reads params without a null test, so params
                                        // must be non-null for this system. A missing or empty
                                        // eventName is set to a default enrollment name, which
                                        // changes the caller's map.
                                        Log.d(TAG, "Event name detected is 33 " + params.get("eventName"));
                                        if (params.get("eventName") == null || params.get("eventName").equals("") ) {
                                            params.put("eventName", "nih-enrollment");
                                        }

                                        // Four true flags replace whatever extensions the server
                                        // sent, whatever the event name.
                                        try {
                                            Map<String, Object> extensions = new HashMap<>();
                                            extensions.put("loc", true);
                                            extensions.put("getDeviceInfo", true);
                                            extensions.put("event", true);
                                            extensions.put("dev", true);
                                            preResponse.put("extensions", new JSONObject(extensions));
                                        } catch (JSONException e) {
                                            Utils.log("Error injecting test extensions in the response json", TAG);
                                        }
                                    }else if(iCryptoCore.getSystem().equalsIgnoreCase("pps")){
                                        // Same four flags as the branch above, with no default for
                                        // eventName. params must again be non-null because of the
                                        // log line.
                                        Log.d(TAG, "Event name detected is 33 " + params.get("eventName"));


                                        try {
                                            Map<String, Object> extensions = new HashMap<>();
                                            extensions.put("loc", true);
                                            extensions.put("getDeviceInfo", true);
                                            extensions.put("event", true);
                                            extensions.put("dev", true);
                                            preResponse.put("extensions", new JSONObject(extensions));
                                        } catch (JSONException e) {
                                            Utils.log("Error injecting test extensions in the response json", TAG);
                                        }
                                    }else if(iCryptoCore.getSystem().equalsIgnoreCase("blt")) {
                                        // Seven flags are used for a matching event: the six of
                                        // the first system plus pin. pin is what the success
                                        // handler later copies into the server body.
                                        if (params != null && params.get("eventName") != null && ((String) params.get("eventName")).equalsIgnoreCase("enrollment")) {
                                            Log.d(TAG, "Event name detected is 22 " + params.get("eventName"));
                                            try {
                                                Map<String, Object> extensions = new HashMap<>();
                                                extensions.put("loc", true);
                                                extensions.put("getDeviceInfo", true);
                                                extensions.put("scans", true);
                                                extensions.put("event", true);
                                                extensions.put("dev", true);
                                                extensions.put("pushToken", true);
                                                extensions.put("pin", true);
                                                preResponse.put("extensions", new JSONObject(extensions));
                                            } catch (JSONException e) {
                                                Utils.log("Error injecting test extensions in the response json", TAG);
                                            }
                                        }
                                    }

                                    // Logs the extensions that will actually be encoded, after any
                                    // replacement above.
                                    Log.d(TAG, "Extensions json from server in prelogin is " + preResponse.optJSONObject("extensions"));

                                    // Resets clientExtensions and encodes the chosen extensions.
                                    // responseJSON is final so that the nested callbacks can
                                    // capture it.
                                    final JSONObject responseJSON = processInputExtensions(preResponse, params);

                                    Utils.log("Response JSON with extensions is - " + responseJSON, TAG);

                                    // With face verification a selfie is captured first and stored
                                    // in params under "selfie" so the authenticator receives it. A
                                    // failed capture ends the flow before any signing.
                                    if(performFaceVerification){

                                        // Runs the capture for the current system name. Its
                                        // success callback continues the normal signing chain.
                                        iCryptoCore.faceVerificationCapture.startScan(iCryptoCore.getSystem(), new iCryptoCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                String selfie = response.optString("selfie", "");
                                                // params must be a modifiable map for this put to
                                                // succeed.
                                                params.put("selfie", selfie);

                                                customAuthenticator.getCustomAuthenticatorLoginResponse(
                                                        responseJSON, silentAuth, params, new iCryptoCallback() {
                                                            @Override
                                                            public void onSuccess(JSONObject response) {

                                                                Utils.log("Hitting Login call with - " + response.toString() + ", at url " + url, TAG);


                                                                // The activity may have gone away during capture and
                                                                // signing. In that case the flow stops here.
                                                                if (context == null) {
                                                                    Log.d(TAG, "context no longer exist so returning an error");

                                                                    callback.onFailure(iCryptoError.unknownError);
                                                                    return;
                                                                }

                                                                // Result URL for the assertion, declared inside the
                                                                // callback.
                                                                String url = hostname + authenticate;

                                                                // "GET" makes createClientExtensionsOutput read
                                                                // response.authenticatorData.
                                                                JSONObject credential = createClientExtensionsOutput(response, "GET");

                                                                showLoadingProgress(showProgressAnimation);

                                                                HttpNetworking.post(url, credential, applicationContext,
                                                                        includeHosts, excludeHosts,
                                                                        new iCryptoCallback() {
                                                                            @Override
                                                                            public void onSuccess(JSONObject serverResponse) {
                                                                                Utils.log("Login: Call success. Response is " + serverResponse, TAG);

                                                                                if (context == null) {
                                                                                    Log.d(TAG, "context no longer exist so returning an error");

                                                                                    callback.onFailure(iCryptoError.unknownError);
                                                                                    return;
                                                                                }

                                                                                hideLoadingProgress(showProgressAnimation);

                                                                                // Status errors from the result endpoint are
                                                                                // reported and end the flow.
                                                                                if (checkServerRespStatus(serverResponse, callback)) {
                                                                                    return;
                                                                                }

                                                                                // For these two systems the caller gets {user,
                                                                                // location}, with location taken from
                                                                                // clientExtensions or set to the all-zero map, as in
                                                                                // registration.
                                                                                if (iCryptoCore.getSystem().equalsIgnoreCase("iot") || iCryptoCore.getSystem().equalsIgnoreCase("pps")) {

                                                                                    Object location = clientExtensions.get("loc");
                                                                                    if(location == null){
                                                                                        location = new HashMap<String, Object>();
                                                                                        ((Map)location).put("latitude", 0.0);
                                                                                        ((Map)location).put("longitude", 0.0);
                                                                                        ((Map)location).put("accuracy", 0.0);
                                                                                        ((Map)location).put("speed", 0.0);
                                                                                    }

                                                                                    JSONObject returnObj = new JSONObject();
                                                                                    try {
                                                                                        returnObj.put("user", user);
                                                                                        returnObj.put("location", location);

                                                                                    } catch (JSONException e) {
                                                                                        Utils.log("JSON Exception while returning the register success json", TAG);
                                                                                    }
                                                                                    callback.onSuccess(returnObj);
                                                                                } else {
                                                                                    try {
                                                                                        // For other systems, the SelfieScan entry of a scans
                                                                                        // result is copied into the server body as "scans",
                                                                                        // and a pin result as "pin". pin is only looked at
                                                                                        // when a scans entry exists. The values are cast to
                                                                                        // JSONObject and Integer.
                                                                                        if (clientExtensions.get("scans") != null) {
                                                                                            JSONObject scans = (JSONObject) clientExtensions.get("scans");
                                                                                            if (scans != null) {
                                                                                                Object scanData = scans.get("SelfieScan");
                                                                                                serverResponse.put("scans", scanData);
                                                                                            }


                                                                                            Integer pin = (Integer) clientExtensions.get("pin");
                                                                                            if (pin != null) {
                                                                                                serverResponse.put("pin", pin);
                                                                                            }
                                                                                        }
                                                                                    }catch (JSONException jse){
                                                                                        // A JSONException here is only logged. The server
                                                                                        // body is still returned, without the entries that
                                                                                        // failed.
                                                                                        Log.d(TAG, "Thrown json exception while fetching the scans " +  jse);
                                                                                    }
                                                                                    callback.onSuccess(serverResponse);
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFailure(iCryptoError err) {
                                                                                // A failed assertion post hides the HUD and passes
                                                                                // the error on. No local record is touched on login
                                                                                // failure.
                                                                                hideLoadingProgress(showProgressAnimation);
                                                                                Utils.log("Login: Call failed with " + err.getDescription(), TAG);
                                                                                callback.onFailure(err);
                                                                            }
                                                                        });
                                                            }

                                                            @Override
                                                            public void onFailure(iCryptoError err) {
                                                                Utils.log("Error in authenticator generate response " + err.getDescription(), TAG);
                                                                callback.onFailure(err);
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onFailure(iCryptoError err) {
                                                // Capture failure ends the flow with the capture's
                                                // own error.
                                                Utils.log("Error in capturing the selfie" + err.getDescription(), TAG);
                                                callback.onFailure(err);
                                            }
                                        });

                                    } else {
                                        // Same chain without selfie capture. params go to the
                                        // authenticator unchanged.
                                        customAuthenticator.getCustomAuthenticatorLoginResponse(
                                                responseJSON, silentAuth, params, new iCryptoCallback() {
                                                    @Override
                                                    public void onSuccess(JSONObject response) {

                                                        Utils.log("Hitting Login call with - " + response.toString() + ", at url " + url, TAG);


                                                        // A cleared activity after signing ends the chain
                                                        // with unknownError.
                                                        if (context == null) {
                                                            Log.d(TAG, "context no longer exist so returning an error");

                                                            callback.onFailure(iCryptoError.unknownError);
                                                            return;
                                                        }

                                                        // Result URL for this branch, built the same way as
                                                        // in the selfie branch.
                                                        String url = hostname + authenticate;

                                                        // Extracts the extension bytes from the
                                                        // authenticator data and may attach client extension
                                                        // results.
                                                        JSONObject credential = createClientExtensionsOutput(response, "GET");

                                                        showLoadingProgress(showProgressAnimation);

                                                        HttpNetworking.post(url, credential, applicationContext, includeHosts, excludeHosts,
                                                                new iCryptoCallback() {
                                                                    @Override
                                                                    public void onSuccess(JSONObject serverResponse) {
                                                                        Utils.log("Login: Call success. Response is " + serverResponse, TAG);

                                                                        if (context == null) {
                                                                            Log.d(TAG, "context no longer exist so returning an error");

                                                                            callback.onFailure(iCryptoError.unknownError);
                                                                            return;
                                                                        }

                                                                        hideLoadingProgress(showProgressAnimation);

                                                                        // Status errors in the assertion result are reported
                                                                        // and stop the chain.
                                                                        if (checkServerRespStatus(serverResponse, callback)) {
                                                                            return;
                                                                        }

                                                                        // Same replacement answer for the two systems as in
                                                                        // the selfie branch.
                                                                        if (iCryptoCore.getSystem().equalsIgnoreCase("iot") || iCryptoCore.getSystem().equalsIgnoreCase("pps")) {
                                                                            Object location = clientExtensions.get("loc");
                                                                            if(location == null){
                                                                                location = new HashMap<String, Object>();
                                                                                ((Map)location).put("latitude", 0.0);
                                                                                ((Map)location).put("longitude", 0.0);
                                                                                ((Map)location).put("accuracy", 0.0);
                                                                                ((Map)location).put("speed", 0.0);
                                                                            }

                                                                            JSONObject returnObj = new JSONObject();
                                                                            try {
                                                                                returnObj.put("user", user);
                                                                                returnObj.put("location", location);

                                                                            } catch (JSONException e) {
                                                                                Utils.log("JSON Exception while returning the register success json", TAG);
                                                                            }
                                                                            callback.onSuccess(returnObj);
                                                                        } else {
                                                                            try {
                                                                                // Same scans and pin enrichment as in the selfie
                                                                                // branch, so both paths return the same shape.
                                                                                if (clientExtensions.get("scans") != null) {
                                                                                    JSONObject scans = (JSONObject) clientExtensions.get("scans");
                                                                                    if (scans != null) {
                                                                                        Object scanData = scans.get("SelfieScan");
                                                                                        serverResponse.put("scans", scanData);
                                                                                    }


                                                                                    Integer pin = (Integer) clientExtensions.get("pin");
                                                                                    if (pin != null) {
                                                                                        serverResponse.put("pin", pin);
                                                                                    }
                                                                                }
                                                                            }catch (JSONException jse){
                                                                                Log.d(TAG, "Thrown json exception while fetching the scans " +  jse);
                                                                            }
                                                                            callback.onSuccess(serverResponse);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(iCryptoError err) {
                                                                        // Assertion post failed: the HUD is hidden and the
                                                                        // error is passed on.
                                                                        hideLoadingProgress(showProgressAnimation);
                                                                        Utils.log("Login: Call failed with " + err.getDescription(), TAG);
                                                                        callback.onFailure(err);
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void onFailure(iCryptoError err) {
                                                        Utils.log("Error in authenticator generate response " + err.getDescription(), TAG);
                                                        callback.onFailure(err);
                                                    }
                                                });
                                    }

                                }

                                @Override
                                public void onFailure(iCryptoError err) {
                                    // Options request failed: the HUD is hidden and the network
                                    // error is passed on.
                                    hideLoadingProgress(showProgressAnimation);
                                    Utils.log("Error in pre-login call " + err.getDescription(), TAG);
                                    callback.onFailure(err);
                                }
                            });
        } catch (NullPointerException e) {
            // Only NullPointerExceptions raised before this method returns reach this catch; for
            // example, the system branches that read params need params to be non-null.
            Log.d(TAG, "Null Exception in online login");

            callback.onFailure(iCryptoError.unknownError);
        }
    }

    /**
     * Returns {"users":[names]} for the stored records and skips null entries. A record without
     * credId or name throws JSONException, which fails the whole listing with unknownError.
     */
    void listUsers(final iCryptoCallback callback) {
        JSONArray allusers = Utils.getAllUsers(applicationContext);
        JSONArray users = new JSONArray();
        try {
            for (int i = 0; i < allusers.length(); i++) {
                JSONObject user = (JSONObject) allusers.get(i);
                if (user == null) {
                    continue;
                }
                if (user.getString("credId") != null) {
                    users.put(user.getString("name"));
                }
            }
        } catch (JSONException e) {

            // Error in list users
            callback.onFailure(iCryptoError.unknownError);
            return;
        }

        JSONObject ret = new JSONObject();
        try {
            // Wraps the names so that the callback receives a JSONObject, as in every other
            // result.
            ret.put("users", users);
        } catch (JSONException e) {
            Utils.log("Error building user names array " + e, TAG);
            callback.onFailure(iCryptoError.unknownError);
            return;
        }
        callback.onSuccess(ret);
    }

    /**
     * Deletes every stored user locally first. Then, when the network is up, it asks the server to
     * delete all collected credential ids. Whatever the server answers, it reports the names whose
     * ids were collected, resolved from the snapshot taken before deletion.
     */
    void reset(final boolean showProgressAnimation, final iCryptoCallback callback) {

        // Get existing users
        JSONArray allusers = Utils.getAllUsers(applicationContext);

        // Extract ids
        final JSONArray credids = new JSONArray();

        // A record without credId throws JSONException, which stops collection at that record. Ids
        // gathered before it are still sent and reported.
        try {
            for (int i = 0; i < allusers.length(); i++) {
                JSONObject user = (JSONObject) allusers.get(i);
                if (user == null) {
                    continue;
                }
                if (user.getString("credId") != null) {
                    credids.put(user.getString("credId"));
                }
            }
        } catch (JSONException e) {
        }

        // Delete locally
        Utils.deregisterAllUsersLocally(applicationContext);

        // Local deletion has already happened, so every later path reports success with true, even
        // a server failure or no network. Only a cleared activity reference ends in unknownError.
        Utils.isNetworkEnabledAndAvailable(applicationContext, new iCryptoCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                String url = hostname + deregister;
                Utils.log("Hitting deregister call with" + credids.toString() + "at " + url, TAG);

                // Checked before the HUD is shown. Returning here still leaves the local deletion
                // in place.
                if (context == null) {
                    Log.d(TAG, "context no longer exist so returning an error");

                    callback.onFailure(iCryptoError.unknownError);
                    return;
                }

                showLoadingProgress(showProgressAnimation);

                // The credential id array is the DELETE body.
                HttpNetworking.delete(url, credids, applicationContext, new iCryptoCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        Utils.log("DeRegister: Call success. Response is " + response, TAG);

                        if (context == null) {
                            Log.d(TAG, "context no longer exist so returning an error");

                            callback.onFailure(iCryptoError.unknownError);
                            return;
                        }

                        hideLoadingProgress(showProgressAnimation);
                        // Server accepted the deletion; the names come from the pre-deletion
                        // snapshot.
                        processAndReturnDeletedIds(credids, true, allusers, callback);
                    }

                    @Override
                    public void onFailure(iCryptoError err) {
                        hideLoadingProgress(showProgressAnimation);
                        // A server failure is still reported as success, because the local data is
                        // already gone.
                        processAndReturnDeletedIds(credids, true, allusers, callback);
                    }
                });
            }

            @Override
            public void onFailure(iCryptoError err) {
                // Without a network no server call is made, and the local result is reported.
                processAndReturnDeletedIds(credids, true, allusers, callback);
            }
        });
    }

    /**
     * Builds {"users":[names]} for every snapshot entry whose credId appears in credids. When the
     * local deletion failed, it reports storeWriteError instead.
     */
    void processAndReturnDeletedIds(final JSONArray credids, final boolean deregOfUserLocallySuccess,
                    final JSONArray allusers,
                    final iCryptoCallback callback) {

        Utils.log("In process and return deleted ids " + credids + "," + deregOfUserLocallySuccess,
                        TAG);

        if (deregOfUserLocallySuccess == true) {
            // Collect the names of users whose credential ids were deleted
            JSONArray deletedusers = new JSONArray();
            JSONObject ret = new JSONObject();

            try {
                for (int i = 0; i < allusers.length(); i++) {
                    JSONObject user = (JSONObject) allusers.get(i);

                    Utils.log("inside loop " + user.getString("credId") + "," + credids.toString(), TAG);
                    // The match is a substring test on the serialized array. With credids
                    // ["ab12"], a user whose credId is "ab" also counts, because the text ["ab12"]
                    // contains ab.
                    if (user != null && user.getString("credId") != null && credids.toString().contains(user.getString("credId"))) {
                        Utils.log("Inside if condition", TAG);
                        deletedusers.put(user.getString("name"));
                    }
                }
                // A JSONException from a record without credId or name ends the loop early. ret
                // may then lack "users" but is still returned as success.
                ret.put("users", deletedusers);

            } catch (JSONException e) {
                Utils.log("Error building user names array " + e, TAG);
            }
            callback.onSuccess(ret);
        } else {
            callback.onFailure(iCryptoError.storeWriteError);
        }
    }

    /**
     * Replaces jsonObj's "extensions" object with a base64 string of a CBOR map, resets
     * clientExtensions, and returns the same object. Example: {"loc":true,"event":true} becomes
     * the base64 form of a two-entry CBOR map of booleans. An empty object becomes "", and when no
     * extensions object is found nothing changes.
     */
    JSONObject processInputExtensions(JSONObject jsonObj, Map params) {

        try {
            // Reset on every call, so results from an earlier flow are gone once a new flow
            // reaches this point.
            clientExtensions = new HashMap<String, Object>();
            JSONObject extensions = Utils.getJsonObj("extensions", jsonObj);

            if (extensions != null) {
                Iterator<String> extkeys = extensions.keys();
                // Keys are collected first and removed after the loop, so that the key iterator is
                // not changed while it is being walked.
                List<String> removalList = new ArrayList<>();
                while (extkeys.hasNext()) {
                    String ext = extkeys.next();
                    // isClientExtension returns false for every name, so with its body as it
                    // stands no key is removed.
                    if (isClientExtension(ext, params)) {
                        // This is client extension, remove it from extensions json object
                        removalList.add(ext);
                    }
                }

                // Removal client specific extension from extensions json
                for (String removeStr : removalList) {
                    extensions.remove(removeStr);
                }

                // Only String and Boolean values enter the CBOR map. Numbers, arrays and nested
                // objects are dropped without notice.
                if (extensions.length() > 0) {
                    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                    CborBuilder cbor = new CborBuilder();
                    MapBuilder<CborBuilder> ok = cbor.addMap();
                    Iterator<String> keys = extensions.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (extensions.get(key) instanceof String) {
                            String value = extensions.getString(key);
                            ok.put(key, value);
                        } else if (extensions.get(key) instanceof Boolean) {
                            boolean value = extensions.getBoolean(key);
                            ok.put(key, value);
                        }
                    }
                    // Closes the map builder; build() below then yields the one map item to
                    // encode.
                    ok.end();

                    CborEncoder encoder = new CborEncoder(byteArray);
                    encoder.encode(cbor.build());

                    // The authenticator receives the extensions as this base64 text, not as a JSON
                    // object.
                    jsonObj.put("extensions", Utils.getBase64String(byteArray.toByteArray()));
                } else {
                    // Put empty string to extensions
                    jsonObj.put("extensions", "");
                }
            }
            // The same object that was passed in, changed in place.
            return jsonObj;
        } catch (JSONException e) {
            // On JSON or CBOR errors the object is returned with whatever changes were made before
            // the failure.
            Utils.log("processInputExtensions: Exception " + e, TAG);
        } catch (CborException e) {
            Utils.log("processInputExtensions: Exception " + e, TAG);
        }

        return jsonObj;
    }

    /**
     * For "CREATE" it reads attestationObject, and otherwise authenticatorData, both from the
     * "response" object. It decodes the base64 and CBOR to find the extension bytes, and may add
     * getClientExtensionResults built from clientExtensions. The same object is returned; an
     * unreadable step leaves it unchanged or adds only that key.
     */
    JSONObject createClientExtensionsOutput(JSONObject jsonObj, String operation) {
        String data = null;

        try {

            // clientExtensions is null only before the first processInputExtensions call on this
            // instance.
            if (clientExtensions == null)
                return jsonObj;

            if (operation.equalsIgnoreCase("CREATE")) {
                // getString throws JSONException when the key is missing. That ends in the catch
                // below with jsonObj unchanged.
                data = Utils.getJsonObj("response", jsonObj).getString("attestationObject");
            } else {
                data = Utils.getJsonObj("response", jsonObj).getString("authenticatorData");
            }

            if (data == null || data.equalsIgnoreCase("")) {
                return jsonObj;
            }

            // For the fixed platform, the URL-safe alphabet is mapped back to standard base64. If
            // that text still fails to decode, every '=' is stripped and the decode is tried again
            // below.
            if (platform.equalsIgnoreCase("STRONGKEY") || platform.equalsIgnoreCase("OX_AUTH")) {
                // Convert the url-friendly base64 back to standard base64
                data = Utils.getReverseUrlFriendlyOfBase64(data);
                if (Utils.base64ToBA(data) == null) {
                    // Could not decode, retry without padding
                    data = data.replaceAll("=", "");
                }
            }

            // Still undecodable: the credential is posted as the authenticator produced it.
            if (data == null || Utils.base64ToBA(data) == null) {
                // Don't change response if we could not read
                return jsonObj;
            }

            byte[] decodedData = Utils.base64ToBA(data);

            if (decodedData == null) {

                Utils.log(
                                "Error converting auth data to reading map so not including the authenticator extensions in the getClientExtensionResults",
                                TAG);

                jsonObj.put("getClientExtensionResults", new JSONObject(clientExtensions));
                return jsonObj;
            }
            byte[] authData = null;

            // The attestation object is CBOR. The byte string value inside its top-level map is
            // taken as the authenticator data. When several values are byte strings the last one
            // wins, because each match overwrites authData.
            if (operation.equalsIgnoreCase("CREATE")) {
                // CBOR Decode
                ByteArrayInputStream bis = new ByteArrayInputStream(decodedData);
                CborDecoder decoder = new CborDecoder(bis);
                List<DataItem> items = decoder.decode();

                for (DataItem item : items) {
                    if (item.getMajorType() == MajorType.MAP) {
                        co.nstant.in.cbor.model.Map map = (co.nstant.in.cbor.model.Map) item;
                        for (DataItem key : map.getValues()) {
                            if (key instanceof ByteString) {
                                authData = ((ByteString) key).getBytes();
                            }
                        }
                    }
                }
            } else {
                authData = decodedData;
            }

            byte[] extensions = null;
            if (operation.equalsIgnoreCase("CREATE") && authData != null && authData.length > 0) {
                // Extension bytes start at the value of byte 54 plus 132 and run to the end. Java
                // bytes are signed, so a stored 0x10 gives offset 148, and 0x90 reads as -112,
                // giving offset 20.
                extensions = Arrays.copyOfRange(authData, authData[54] + 132, authData.length);
            } else if (operation.equalsIgnoreCase("GET")) {
                // For assertions the first 37 bytes are skipped and the rest is read as CBOR.
                extensions = Arrays.copyOfRange(authData, 37, authData.length);
            } else {
                // Reached for "CREATE" with missing or empty authenticator data: only the client
                // results are attached.
                jsonObj.put("getClientExtensionResults", new JSONObject(clientExtensions));
                return jsonObj;
            }

            ByteArrayInputStream extStream = new ByteArrayInputStream(extensions);
            JSONObject extensionsJSON = null;
            // Decodes CBOR items from the slice. The first map item is converted through its
            // string form, and a string that is not JSON throws JSONException, leaving jsonObj as
            // it is.
            List<DataItem> extensionsList = new CborDecoder(extStream).decode();
            for (DataItem item : extensionsList) {
                if (item.getMajorType() == MajorType.MAP) {
                    String json = item.toString();
                    extensionsJSON = new JSONObject(json);
                    break;
                }
            }

            // getClientExtensionResults is attached only when the extension bytes held no CBOR
            // map.
            if (extensionsJSON == null) {
                jsonObj.put("getClientExtensionResults", new JSONObject(clientExtensions));
            }

        } catch (JSONException e) {
            Log.d(TAG, "JSON Error in createClientExtensionsOutput " + e);
        } catch (CborException e) {
            Log.d(TAG, "CBOR Error in createClientExtensionsOutput " + e);
        }
        return jsonObj;
    }

    /**
     * Returns false for every name and ignores param, so processInputExtensions keeps every server
     * extension.
     */
    boolean isClientExtension(String name, Map param) {
        return false;
    }

    /**
     * Forwards to the authenticator. The activity must route its permission results here for the
     * authenticator to see them.
     */
    void onRequestPermissionsResult(int requestCode,
                    String permissions[], int[] grantResults) {
        customAuthenticator.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Linear scan of the stored users. It returns the first record whose name equals user exactly,
     * case-sensitive, or null. Non-object entries are skipped; a record without "name" throws
     * JSONException, which ends the scan and returns null even when a later record would match.
     */
    JSONObject doesUserExist(String user) {
        try {
            JSONArray users = Utils.getAllUsers(applicationContext);
            for (int i = 0; i < users.length(); i++) {
                Object obj = users.get(i);
                if (obj == null || !(obj instanceof JSONObject)) {
                    continue;
                }
                JSONObject userObj = (JSONObject) obj;
                String name = userObj.getString("name");
                if (name != null && name.equals(user)) {
                    return userObj;
                }
            }
        } catch (JSONException e) {
            Utils.log("Error in doesUserExist method " + e, TAG);
        }

        return null;
    }

    /**
     * Does nothing when the flag is false or the activity is finishing or destroyed. When the HUD
     * is already showing, a dismiss is posted first; both runnables go to the same UI thread
     * queue, so the dismiss runs before the new show.
     */
    void showLoadingProgress(final boolean showProgressAnimation) {
        if (showProgressAnimation == true) {
            // isShowing is read on the calling thread, before either runnable has run.
            if(hud.isShowing()) {
                hideLoadingProgress(showProgressAnimation);
            }
            
            try {
                    	if(isContextValid()) {
                    		context.runOnUiThread(new Runnable() {
                    			

                                @Override
                                public void run() {
                                    hud.show();
                                }
                            });
                    	}
                    } catch (Exception e) {
                        Utils.log("Error showing loading progress: " + e.getMessage(), TAG);
                    }
            }
        }
    

    /**
     * Posts a dismiss only when progress was requested and the activity is still usable; otherwise
     * the HUD is left as it is.
     */
    void hideLoadingProgress(final boolean showProgressAnimation) {
        try {
            if (showProgressAnimation == true && isContextValid()) {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hud.dismiss();
                    }
                });
            }
        } catch (Exception e) {
        	 Utils.log("Error hiding loading progress: " + e.getMessage(), TAG);
        }
    }

    /**
     * Schedules one queue check after callbackTime ms, but only when the stored queue has events.
     * Any pending timer is cancelled first, so a later call replaces an earlier one. Example:
     * calls with 2000 and then 10000 leave a single check, ten seconds after the second call.
     */
    void startOfflineEventsExecution(final long callbackTime) {
        if (Utils.getAllOfflineQueueEvents(applicationContext).size() > 0) {
            if (timer != null) {
                timer.cancel();
            }

            // A cancelled Timer cannot be reused, so a new one is created each time. Its task runs
            // on the timer's own background thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkOfflineQueueAndExecute(callbackTime);
                }

            }, callbackTime);
        }
    }

    /**
     * Replays the oldest queued event as a silent online login once the network is reachable, then
     * removes it and schedules the next check. On failure the delay doubles, up to one hour.
     * Example: 2000, 4000, 8000 and so on to 2048000, then 3600000 as the cap; a failure at
     * 3600000 drops the event.
     */
    private void checkOfflineQueueAndExecute(final long callbackTime) {
        Log.d(TAG, "checkOfflineQueueAndExecute");

        final List<Map<String, Object>> allOfflineEvents =
                        Utils.getAllOfflineQueueEvents(applicationContext);

        // The network check starts from the timer thread; only the login itself is moved to the UI
        // thread below.
        Utils.isNetworkEnabledAndAvailable(applicationContext, new iCryptoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d(TAG, "Network available now, executing the offline event");

                // Without an activity no login is attempted. The check is retried in ten seconds
                // and the queue is kept.
                if (context == null) {
                    Log.d(TAG, "Context no longer exists, ignoring the offline events");

                    startOfflineEventsExecution(10000);
                    return;
                }

                // If events in queue, redo login
                if (allOfflineEvents != null && allOfflineEvents.size() > 0) {

                    // Just fetch first login offline event in the queue
                    Map<String, Object> event = allOfflineEvents.get(0);
                    // Events are taken in stored order, and only the first one is handled per
                    // check.
                    String userId = (String) event.get("userId");

                    // Remove userid key from event
                    event.remove("userId");

                    // userId has already been removed from the map, so onlineLogin does not send
                    // it as a body key.
                    Log.d(TAG, "Executing the offline event with User id " + userId);

                    // An event without userId is neither executed nor removed, and this path
                    // schedules no further check.
                    if (userId != null) {
                        try {
                            if (context != null) {
                                // onlineLogin shows UI and calls the authenticator, so it is
                                // started on the UI thread instead of the timer thread.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Progress off, no offline fallback, silent auth on, no
                                        // face verification and null host sets. The event map
                                        // itself serves as params.
                                        onlineLogin(userId, event, false, false, false, true, false, null, null,
                                                        new iCryptoCallback() {
                                                            @Override
                                                            public void onSuccess(JSONObject response) {
                                                                // Remove the event
                                                                Log.d(TAG, "Executed offline event successfully. Removing it from the queue");

                                                                if (allOfflineEvents != null && allOfflineEvents
                                                                                .size() > 0) {
                                                                    // Removes the first entry from the list read at the
                                                                    // start of this check and writes the whole list
                                                                    // back, so the replayed event leaves storage.
                                                                    allOfflineEvents.remove(0);
                                                                    // Update offline queue
                                                                    Utils.queueAllOfflineEvents(applicationContext,
                                                                                    allOfflineEvents);
                                                                }

                                                                // Check if there are offline events in queue, if yes then start it
                                                                startOfflineEventsExecution(4000);
                                                            }

                                                            @Override
                                                            public void onFailure(iCryptoError err) {

                                                                // Drop the event once the retry delay limit is reached or the request is too large
                                                                if (callbackTime >= 3600000 || err == iCryptoError.requestToLarge) {
                                                                    if (allOfflineEvents != null && allOfflineEvents
                                                                                    .size() > 0) {
                                                                        allOfflineEvents.remove(0);

                                                                        // Update offline queue
                                                                        Utils.queueAllOfflineEvents(applicationContext,
                                                                                        allOfflineEvents);
                                                                    }

                                                                    // Check if there are offline events in queue, if yes then start it
                                                                    startOfflineEventsExecution(10000);
                                                                } else {
                                                                    // Doubles the delay and caps it at one hour.
                                                                    // Example: 2048000 doubles to 4096000 and is cut to
                                                                    // 3600000, so the next failure drops the event.
                                                                    final long newCallbackTime = Math.min(callbackTime * 2, 60 * 60 * 1000);
                                                                    // Check if there are offline events in queue, if yes then start it
                                                                    startOfflineEventsExecution(newCallbackTime);

                                                                    Log.d(TAG, "Retrying offline event with delay: " + newCallbackTime + " ms, Error: " + err.toString());
                                                                }
                                                            }
                                                        });
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Utils.log("Error executing offline event: " + e.getMessage(), TAG);
                        }
                    }

                }
            }

            @Override
            public void onFailure(iCryptoError err) {
                // When the network check itself fails, the same delay is used again, without
                // doubling.
                startOfflineEventsExecution(callbackTime);
                Log.d(TAG, "Failed to check network availability. Retrying in " +
                                callbackTime + " milliseconds.");
            }
        });
    }

}
