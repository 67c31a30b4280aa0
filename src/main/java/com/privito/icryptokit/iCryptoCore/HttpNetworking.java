/*
 * Sends JSON POST, GET and DELETE requests with OkHttp and turns each response into an
 * iCryptoCallback result. The post and get entry points build a fresh OkHttpClient for every call,
 * with cookies kept through a CookieManager over PersistentCookieStore, and add a certificate
 * transparency interceptor when an include or exclude host set is given; delete builds a simpler
 * client. Each then hands the request to executeRequest, which enqueues it asynchronously. Network
 * results arrive later on OkHttp's threads, while errors thrown while building a request are
 * reported at once on the caller's thread. Failed attempts are re-sent after one second, with a
 * retry counter carried through the recursion, and status codes are mapped to iCryptoError values
 * or a JSONObject.
 */
package com.privito.icryptokit.iCryptoCore;

import android.content.Context;
import android.util.Log;

import com.appmattus.certificatetransparency.CTInterceptorBuilder;
import com.appmattus.certificatetransparency.cache.AndroidDiskCache;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for http calls
 */

public class HttpNetworking {

    private static OkHttpClient getHttpClient;
    static final String TAG = "HttpNetworking";
    /**
     * Seconds, applied separately to connect, read and write in post and in the shorter get
     * overloads, so each phase may take up to 60 s rather than 60 s in total.
     */
    final static int CONNECTION_TIMEOUT = 60;
    final static int MAX_FAILURE_RETRIES = 3;
    /**
     * Media type given to every request body; OkHttp sends it as the body's Content-Type, which is
     * why the POST and DELETE header maps need no JSON content type to reach the server.
     */
    final static MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Post request with no headers
     * @param url url to post to
     * @param json json to post
     * @param context requires context
     * @param callback callback
     */
    static void post(String url, JSONObject json, Context context, iCryptoCallback callback) {
        // Null headers and two null host sets select the plain client without certificate
        // transparency, sending only the Connection header added below.
        post(url, json, null, context, null, null, callback);
    }

    /**
     * Post request with task pinning
     * @param url
     * @param json
     * @param context
     * @param includeTaskPinningHosts
     * @param excludeTaskPinningHosts
     * @param callback
     */
    static void post(String url, JSONObject json, Context context, Set<String> includeTaskPinningHosts, Set<String> excludeTaskPinningHosts, final iCryptoCallback callback) {
        // Null headers, so only Connection: close is sent; a non-null include or exclude set turns
        // on the certificate transparency interceptor.
        post(url, json, null, context, includeTaskPinningHosts, excludeTaskPinningHosts, callback);
    }

    /**
     * Post request with request headers and task pinning
     * @param url url to post to
     * @param json json to post
     * @param requestHeaderMap hashmap of headers
     * @param context requires context
     * @param includeTaskPinningHosts include hosts
     * @param excludeTaskPinningHosts exclude hosts
     * @param callback callback
     */
    public static void post(String url, JSONObject json, Map requestHeaderMap, Context context, final Set<String> includeTaskPinningHosts, final Set<String> excludeTaskPinningHosts, final iCryptoCallback callback) {

        // Any exception while building the client or request, such as a null json or a header map
        // that rejects put, is reported once as unknownError and nothing is sent.
        try {

            OkHttpClient client = null;
            Headers headers = null;

            // The caller's own map is modified: Connection: close is added to it, so a map reused
            // for later calls keeps that entry. The header asks the server to close the connection
            // after the response, so requests do not share a kept-alive connection.
            if(requestHeaderMap == null){
                //Create empty header map
                requestHeaderMap = new HashMap<>();
            }
            //Even the requestHeaderMap passed in at least add this
            requestHeaderMap.put("Connection", "close");

            // A new CookieManager is made per call, but backed by PersistentCookieStore, so
            // cookies set by one response can be sent on later calls; ACCEPT_ALL stores cookies
            // from any host.
            CookieManager cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

            // The interceptor is built whenever at least one set is non-null; two empty sets still
            // take the second branch and produce an interceptor with no host rules.
            if(includeTaskPinningHosts == null && excludeTaskPinningHosts == null){

                // retryOnConnectionFailure lets OkHttp itself retry some connection problems
                // before onFailure is reached, beneath the retry counting done in executeRequest.
                client = new OkHttpClient.Builder()
                        .writeTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .cookieJar(new JavaNetCookieJar(cookieManager))
                        .build();

            }else{

                // setFailOnError(true) makes a failed certificate transparency check fail the call
                // instead of letting it through; the disk cache uses the context's storage so the
                // interceptor's data can be reused across calls.
                CTInterceptorBuilder ctInterceptorBuilder = new CTInterceptorBuilder()
                        .setFailOnError(true)
                        .setDiskCache(new AndroidDiskCache(context));

                //Set the exclude hosts from Task Pinning
                if(excludeTaskPinningHosts != null){
                    // Exclusions are registered before inclusions, and each host string is passed
                    // to the builder unchanged.
                    for (String host: excludeTaskPinningHosts) {
                        ctInterceptorBuilder.excludeHost(host);
                    }
                }

                //Set the include hosts for Task Pinning
                if(includeTaskPinningHosts != null){
                    for (String host: includeTaskPinningHosts) {
                        ctInterceptorBuilder.includeHost(host);
                    }
                }

                // Added as a network interceptor, so it runs for each request that actually goes
                // over the network, with the live connection and its certificates available,
                // including redirected hops.
                Interceptor certificateTransparencyInterceptor = ctInterceptorBuilder.build();

                client = new OkHttpClient.Builder()
                        .writeTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .addNetworkInterceptor(certificateTransparencyInterceptor)
                        .cookieJar(new JavaNetCookieJar(cookieManager))
                        .build();

            }


            // A null json throws here and ends in the catch. getBytes uses the platform charset,
            // UTF-8 on Android, so dataSize counts bytes, not characters: {"a":"é"} is 9
            // characters but 10 bytes.
            String finalJSON = json.toString();
            int dataSize = finalJSON.getBytes().length;
            Utils.log("Url: "+ url, TAG);
            Utils.log("Final JSON Size posted is " + dataSize + " bytes", TAG);
            Utils.log("Final JSON being posted is " + finalJSON, TAG);
            // The body is built from the same bytes that were measured for the size log.
            RequestBody body = RequestBody.create(finalJSON.getBytes(), JSON);

            if(requestHeaderMap != null){
                // Headers.of copies the raw map into OkHttp headers and throws on null names or
                // values or on non-String entries, all caught below. headers() replaces anything
                // already on the builder, so only the map's entries are sent as request headers.
                headers = Headers.of(requestHeaderMap);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .headers(headers)
                        .build();
                // POST always expects JSON; the outcome comes later through callback, after post
                // has already returned.
                executeRequest(client, request, true, context, callback);
            }else{
                Map<String, String> defaultHeaderMap = new HashMap<String, String>();
                defaultHeaderMap.put("User-Agent", "Android");
                defaultHeaderMap.put("Content-Type", "application/json");
                headers = Headers.of(defaultHeaderMap);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .headers(headers)
                        .build();
                executeRequest(client, request, true, context, callback);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error in pos call " +  e);
            callback.onFailure(iCryptoError.unknownError);
        }
    }

    /**
     *
     * Get request. Use this when expecting a json response
     * @param url url to get to
     * @param headerMap hashMap of headers with data
     * @param context requires a context
     * @param callback callback
     */
    public static void get(String url, Map headerMap, Context context, final iCryptoCallback callback) {

        get(url, headerMap, context, true, CONNECTION_TIMEOUT, null, null, callback);

    }

    /**
     *
     * Get request with task pinning
     * @param url url to get to
     * @param headerMap hashMap of headers with data
     * @param context requires a context
     * @param includeTaskPinningHosts include hosts
     * @param excludeTaskPinningHosts exclude hosts
     * @param callback callback
     */
    public static void get(String url, Map headerMap, Context context, final Set<String> includeTaskPinningHosts, final Set<String> excludeTaskPinningHosts, final iCryptoCallback callback) {

        get(url, headerMap, context, true, CONNECTION_TIMEOUT, includeTaskPinningHosts, excludeTaskPinningHosts, callback);

    }

    /**
     *
     * Get request with all options
     * @param url url to get to
     * @param headerMap hashMap of headers with data
     * @param context requires a context
     * @param expectJson to expect a json response or not with no data
     * @param timeout timeout in seconds
     * @param includeTaskPinningHosts include task pinning hosts
     * @param excludeTaskPinningHosts exclude task pinning hosts
     * @param callback callback
     */
    public static void get(String url, Map headerMap, Context context, boolean expectJson, long timeout, final Set<String> includeTaskPinningHosts, final Set<String> excludeTaskPinningHosts, final iCryptoCallback callback) {

        // Same flow as post, except that timeout, in seconds, replaces CONNECTION_TIMEOUT for
        // connect, read and write, and expectJson is passed on; with false, a 200 response yields
        // an empty JSONObject and the body is never read.
        try {

            Headers headers = null;
            OkHttpClient client = null;
            // As in post, the caller's map gains Connection: close and a map that rejects put ends
            // in the catch.
            if(headerMap == null){
                //Create empty header map
                headerMap = new HashMap<>();
            }
            //Even the requestHeaderMap passed in at least add this
            headerMap.put("Connection", "close");
            CookieManager cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

            if(includeTaskPinningHosts == null && excludeTaskPinningHosts == null){

                // In OkHttp a timeout of 0 means no limit, while a negative value makes the
                // builder throw, which the catch reports as unknownError.
                client = new OkHttpClient.Builder()
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .cookieJar(new JavaNetCookieJar(cookieManager)).build();

            }else{

                // Same certificate transparency setup as post: failures on a transparency check
                // end the call, and hosts are excluded before they are included.
                CTInterceptorBuilder ctInterceptorBuilder = new CTInterceptorBuilder()
                        .setFailOnError(true)
                        .setDiskCache(new AndroidDiskCache(context));

                //Set the exclude hosts from Task Pinning
                if(excludeTaskPinningHosts != null){
                    for (String host: excludeTaskPinningHosts) {
                        ctInterceptorBuilder.excludeHost(host);
                    }
                }

                //Set the include hosts for Task Pinning
                if(includeTaskPinningHosts != null){
                    for (String host: includeTaskPinningHosts) {
                        ctInterceptorBuilder.includeHost(host);
                    }
                }

                Interceptor certificateTransparencyInterceptor = ctInterceptorBuilder.build();

                client = new OkHttpClient.Builder()
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .addNetworkInterceptor(certificateTransparencyInterceptor)
                        .cookieJar(new JavaNetCookieJar(cookieManager))
                        .build();

            }

            if(headerMap != null){

                // Entries that are not Strings in the raw map fail inside Headers.of with a
                // ClassCastException and are caught below.
                headers = Headers.of(headerMap);
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .headers(headers)
                        .build();
                // A GET carries no body, so no Content-Type is sent unless headerMap supplies one.
                executeRequest(client, request, expectJson, context, callback);

            }else{

                //Create default header map
                Map<String, String> defaultHeaderMap = new HashMap<>();
                defaultHeaderMap.put("User-Agent", "Android");
                defaultHeaderMap.put("Content-Type", "application/json");
                headers = Headers.of(defaultHeaderMap);

                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .headers(headers)
                        .build();
                executeRequest(client, request, expectJson, context, callback);

            }
        } catch (Exception e) {
            // Only errors raised before the call is enqueued get here, so this failure is
            // delivered synchronously on the caller's thread.
            Log.d(TAG, "Error in pos call " +  e);
            callback.onFailure(iCryptoError.unknownError);
        }
    }

    /**
     * Delete request
     * @param url url to get to
     * @param json json  object array to pass along
     * @param context requires a context
     * @param callback callback
     */
    static void delete(String url, JSONArray json, Context context, final iCryptoCallback callback) {

        // Unlike post and get, this client sets no timeouts, so OkHttp's defaults apply; it also
        // adds no certificate transparency interceptor and no Connection: close header.
        try {

            CookieManager cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

            OkHttpClient client = null;

            client = new OkHttpClient.Builder()
                    .cookieJar(new JavaNetCookieJar(cookieManager))
                    .build();

            // A null array throws here and is reported as unknownError.
            String finalJSON = json.toString();
            Utils.log("Final JSON being posted is " + finalJSON, TAG);
            // OkHttp's delete(RequestBody) sends the serialized array as the content of the DELETE
            // request.
            RequestBody body = RequestBody.create(finalJSON.getBytes(), JSON);
            Map<String, String> defaultHeaderMap = new HashMap<String, String>();
            defaultHeaderMap.put("User-Agent", "Android");
            defaultHeaderMap.put("Content-Type", "application/json");
            // These fixed headers are the only ones sent, since delete takes no header map.
            Headers headers = Headers.of(defaultHeaderMap);

            Request request = new Request.Builder()
                    .url(url)
                    .delete(body)
                    .headers(headers)
                    .build();
            // JSON is expected, so a 200 body is parsed exactly as for POST and GET.
            executeRequest(client, request, true, context, callback);

        } catch (Exception e) {
            Log.d(TAG, "Error in delete call " +  e);
            callback.onFailure(iCryptoError.unknownError);
        }
    }

    /**
     * Executes a request with retry logic built in
     * @param client okhttp client
     * @param request request to be formed
     * @param expectJson expects json response
     * @param context requires context
     * @param callback callback
     */
    static void executeRequest(final OkHttpClient client, final Request request, final boolean expectJson, final Context context, final iCryptoCallback callback) {
        // The counter starts at 0; with the check currentRetry < 3 below, one request is sent at
        // most four times, the first attempt plus three retries.
        executeRequest(client, request, expectJson, context, 0, callback);
    }

    /**
     * Executes a request with retry logic built in
     * @param client okhttp client
     * @param request request to be formed
     * @param expectJson expects json response
     * @param context requires context
     * @param currentRetry retry counter
     * @param callback callback
     */
    static void executeRequest(final OkHttpClient client, final Request request, final boolean expectJson, final Context context, final int currentRetry, final iCryptoCallback callback){

        Utils.log("In execute request ", TAG);
        // enqueue returns at once; for this attempt exactly one of onFailure or onResponse runs
        // later on an OkHttp thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException failure) {
                // Starts true, so only an IOException outside the listed types, with retries left,
                // is sent again.
                boolean shouldRetry = true;

                Log.d("HttpNetworking", "In execute request on failure " + failure);

                boolean testSSLErrorInstance = failure instanceof SSLException;
                boolean testSocketTimeoutExceptionInstance = failure instanceof SocketTimeoutException;
                boolean testSocketExceptionInstance = failure instanceof SocketException;

                Log.d("HttpNetworking", "Instance of error " + testSSLErrorInstance + "," + testSocketTimeoutExceptionInstance + "," + testSocketExceptionInstance);

                //Retry up to 3 times, but never on host, connection, socket or SSL failures
                failure.printStackTrace();
                // currentRetry 0, 1 and 2 may retry; at 3 nothing is re-sent. A plain IOException
                // on every attempt therefore gives four sends, about three seconds of pauses in
                // between, then cannotReachServerError.
                if(currentRetry < 3){
                    if(failure instanceof UnknownHostException || testSocketTimeoutExceptionInstance || testSocketExceptionInstance || testSSLErrorInstance || failure instanceof ConnectException) {
                        shouldRetry = false;
                    }
                }else{
                    shouldRetry = false;
                }

                if(shouldRetry){
                    Log.d("HttpNetworking", "In execute request failure. Retrying " + currentRetry);
                    // A new Timer per retry gives a 1000 ms pause; cancelling it inside run stops
                    // its background thread once the one-shot task has started, so no idle timer
                    // thread is left behind.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            // The same client, Request and callback are reused with the counter
                            // one higher, so the final outcome of all attempts reaches the caller
                            // once.
                            executeRequest(client, request, expectJson, context, currentRetry + 1, callback);
                        }
                    }, 1000);
                }else{
                    Log.d("HttpNetworking", "In execute request failure. Exhausted max times or not supposed to be retried " + currentRetry);
                    // Every transport failure that is not retried reaches the caller as
                    // cannotReachServerError, whatever its exception type.
                    callback.onFailure(iCryptoError.cannotReachServerError);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // try-with-resources closes the body after the switch, including the branches that
                // never read it, which releases the connection.
                try (ResponseBody responseBody = response.body()) {

                    Utils.log("In onResponse " + response.code(), TAG);

                    // Only the codes listed below are handled specially; any other, such as 201,
                    // 204 or 502, reaches default and is reported as unknownServerError.
                    switch (response.code()) {
                        case 200:
                            if(expectJson){
                                Headers headers = response.headers();
                                try {
                                    // string() reads the whole body into memory and can be called
                                    // only once per response.
                                    String respStr = responseBody.string();
                                    Utils.log("In onResponse respStr " + respStr, TAG);
                                    JSONObject responseObject = null;
                                    // An empty body gives {}; a body starting with [ such as [1,2]
                                    // becomes {"data":[1,2]}; anything else must be a JSON object,
                                    // so {"id":5} with an ETag header abc becomes
                                    // {"id":5,"etag":"abc"}. Leading whitespace before [ sends an
                                    // array down the object path, where parsing fails.
                                    if(respStr != null && !respStr.equalsIgnoreCase("")){

                                        //First check if the response is an array. If so convert into array
                                        if(respStr.startsWith("[")){

                                            JSONArray jsonArray = new JSONArray(respStr);

                                            responseObject = new JSONObject();
                                            responseObject.put("data", jsonArray);

                                        }else{

                                            responseObject = new JSONObject(respStr);

                                            // Headers.get matches names without regard to case, so
                                            // an ETag header is found; it is added only to object
                                            // bodies, and put replaces any etag field already in
                                            // the body.
                                            if(headers.get("etag") != null){
                                                responseObject.put("etag", headers.get("etag"));
                                            }
                                        }
                                    }else{
                                        responseObject = new JSONObject();
                                    }
                                    callback.onSuccess(responseObject);

                                } catch (JSONException e) {

                                    Log.d("HttpNetworking", "Error in execute request " + e);
                                    // A 200 response whose body is not valid JSON is reported as
                                    // unknownError rather than as a success.
                                    callback.onFailure(iCryptoError.unknownError);

                                }finally {
                                    response.body().close();
                                }
                            }else{
                                // With expectJson false the body is left unread, so the caller
                                // learns only that the request returned 200.
                                callback.onSuccess(new JSONObject());
                            }
                            break;
                        case 400:
                        case 500:
                            // 400 and 500 bodies are parsed just like a 200 body and delivered
                            // through onSuccess, so callers must inspect the returned object to
                            // tell a server error body from a normal result.
                            if(expectJson){
                                Headers headers = response.headers();
                                try {
                                    String respStr = responseBody.string();
                                    Utils.log("In onResponse respStr " + respStr, TAG);
                                    JSONObject responseObject = null;
                                    if(respStr != null && !respStr.equalsIgnoreCase("")){

                                        //First check if the response is an array. If so convert into array
                                        if(respStr.startsWith("[")){

                                            JSONArray jsonArray = new JSONArray(respStr);

                                            responseObject = new JSONObject();
                                            responseObject.put("data", jsonArray);

                                        }else{

                                            responseObject = new JSONObject(respStr);

                                            if(headers.get("etag") != null){
                                                responseObject.put("etag", headers.get("etag"));
                                            }
                                        }
                                    }else{
                                        responseObject = new JSONObject();
                                    }
                                    callback.onSuccess(responseObject);

                                } catch (JSONException e) {

                                    Log.d("HttpNetworking", "Error in execute request " + e);
                                    callback.onFailure(iCryptoError.unknownError);

                                }finally {
                                    response.body().close();
                                }
                            }else{
                                callback.onSuccess(new JSONObject());
                            }
                            break;
                        // These codes map straight onto iCryptoError values without reading the
                        // body, so any message the server sent with them is not passed on.
                        case 413:
                            Utils.log("Http error with code " + response.code(), TAG);
                            callback.onFailure(iCryptoError.requestToLarge);
                            break;
                        case 408:
                            Utils.log("Http error with code " + response.code(), TAG);
                            callback.onFailure(iCryptoError.requestTimedOutServerError);
                            break;
                        // A 304 goes through onFailure as not_modified rather than onSuccess;
                        // under HTTP it answers a conditional request, for which the etag copied
                        // into object responses is the usual validator.
                        case 304:
                            Utils.log("Http error with code " + response.code(), TAG);
                            callback.onFailure(iCryptoError.not_modified);
                            break;
                        case 403:
                            Utils.log("Http error with code " + response.code(), TAG);
                            callback.onFailure(iCryptoError.forbiddedServerError);
                            break;
                        case 409:
                            Utils.log("Http error with code " + response.code(), TAG);
                            callback.onFailure(iCryptoError.userAlreadyRegistered);
                            break;
                        case 401:
                            Utils.log("Http error with code " + response.code(), TAG);
                            callback.onFailure(iCryptoError.unauthorized);
                            break;
                        case 404:
                            Utils.log("Http error with code " + response.code(), TAG);
                            callback.onFailure(iCryptoError.userNotFound);
                            break;
                        default:
                            Utils.log("Http error with code " + response.code(), TAG);
                            callback.onFailure(iCryptoError.unknownServerError);
                            break;
                    }
                } catch (Exception e) {
                    // This is reached by I/O errors while reading the body and by exceptions
                    // thrown from the callback methods above. Only I/O errors on requests other
                    // than POST send the request again; a callback that threw has already run.
                    Log.e("HttpNetworking", "Error processing response: " + e.getMessage(), e);
                     // Report an error once all retries are used up
                    if(currentRetry < 3 && e instanceof IOException && !"POST".equals(request.method())) {
                        // The counter is shared with onFailure: a GET that already had two
                        // transport retries and then fails while reading its body at currentRetry
                        // 2 is sent once more, and at 3 the error is reported.
                        Log.d("HttpNetworking", "In execute request failure. Retrying " + currentRetry);
                        // Retry the request
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                executeRequest(client, request, expectJson, context, currentRetry + 1, callback);
                            }
                        }, 1000);
                    } else if (e instanceof IOException) {
                        // Body read errors on POST, and on other methods once currentRetry reaches
                        // 3, end here as unknownServerError; exceptions that are not IOExceptions
                        // match neither branch and are only logged.
                        Log.d("HttpNetworking", "In execute request failure. Exhausted max times or not supposed to be retried " + currentRetry);
                        callback.onFailure(iCryptoError.unknownServerError);
                    }
                }
            }
        });
    }

    /**
     * Builds a client with the default certificate and hostname checks and the persistent cookie store
     * @param context requires a context
     * @return okhttp client
     */
    private static OkHttpClient getUnsafeOkHttpClient(Context context) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            CookieManager cookieManager = new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL);
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

            OkHttpClient okHttpClient = builder.cookieJar(new JavaNetCookieJar(cookieManager)).build();
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
