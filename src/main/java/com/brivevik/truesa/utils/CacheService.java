/*
 * Keeps a process-wide in-memory QNCache of configuration, strings, error codes, training videos,
 * site-condition-reporting data and a licence blob, first seeded from bundled assets and then
 * refreshed over the network. initCache is the entry point: it loads assets only when the config
 * key is missing, then requests the configurator URL. That response is parsed for a "contents"
 * list, and each entry starts another request whose body is cached under name.type. The instance,
 * cache and context are static, and either factory method must first run with a non-null context,
 * since asset reading and the network callbacks depend on them.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fewlaps.quitnowcache.QNCache;
import com.brivevik.truesa.ui.BrivevikApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheService {

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can exist, but
     * they all share the static cache and context.
     */
    private static CacheService cacheService;

    /**
     * Typed as Object because text files are stored as String while the licence is stored as a
     * byte array.
     */
    private static QNCache<Object> stringCache;
    final String TAG = "CacheService";
    /**
     * Set to the application context by whichever factory method first creates its object; later
     * calls with another context leave it unchanged.
     */
    public static Context context;
    /**
     * Can be overridden with the truesa.configurator.url system property; otherwise the default
     * CDN address is used.
     */
    public static String cache_config_url = System.getProperty("truesa.configurator.url", "https://cdn.example/resources/configuration/android/configurator.json");
    /**
     * These keys double as asset file names and as the name.type keys built for downloads, so a
     * server entry with name "strings" and type "json" replaces the "strings.json" value.
     */
    public static String cache_key_config = "configurator.json";
    public static String cache_key_error_codes = "error_codes.json";
    public static String cache_key_strings = "strings.json";
    public static String cache_key_training_videos = "training_videos.json";
    public static String cache_key_regula_licence = "idscanner_android.license";
    public static String cache_key_site_condition_reporting = "site_condition_reporting.json";

    public CacheService(){
    }

    /**
     * Synchronized so concurrent first calls build one instance; a null context throws even when
     * the instance already exists.
     */
    public static synchronized CacheService getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        if (cacheService == null){
            cacheService =  new CacheService();
            CacheService.context = context.getApplicationContext();
        }
        return cacheService;
    }

    /**
     * Builds the cache with the builder's default settings on first call only; callers get the raw
     * QNCache type.
     */
    public static synchronized QNCache getQNCacheInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        if (stringCache == null){
            stringCache = new QNCache.Builder().build();
            CacheService.context = context.getApplicationContext();
        }
        return stringCache;
    }

    /**
     * Local assets are loaded only when no config value is cached, but the server fetch below is
     * queued on every call and completes asynchronously.
     */
    public void initCache(){
        // If the cache is empty, get the contents from the local assets folder first.
        if (getQNCacheInstance(CacheService.context).get(cache_key_config) == null ){
            initCacheFromLocalContents();
        }

        // Get one new updated config file from the server and cache it.
        getConfigFile();

    }

    /**
     * Each text asset is cached only if it was read, so a missing file leaves any earlier value in
     * place. The licence is cached unconditionally, possibly as an empty array.
     */
    private void initCacheFromLocalContents(){
        String local_config = getContentsFromAssets(cache_key_config);
        if ( local_config != null){
            getQNCacheInstance(CacheService.context).set(cache_key_config, local_config);
        }
        String local_error_codes = getContentsFromAssets(cache_key_error_codes);
        if ( local_error_codes != null){
            getQNCacheInstance(CacheService.context).set(cache_key_error_codes, local_error_codes);
        }
        String local_strings = getContentsFromAssets(cache_key_strings);
        if ( local_strings != null){
            getQNCacheInstance(CacheService.context).set(cache_key_strings, local_strings);
        }
        String local_training_videos = getContentsFromAssets(cache_key_training_videos);
        if ( local_training_videos != null){
            getQNCacheInstance(CacheService.context).set(cache_key_training_videos, local_training_videos);
        }
        String local_site_condition_reporting = getContentsFromAssets(cache_key_site_condition_reporting);
        if ( local_site_condition_reporting != null){
            getQNCacheInstance(CacheService.context).set(cache_key_site_condition_reporting, local_site_condition_reporting);
        }
        
        byte[] local_regula = getContentsFromAssetsByteArray(cache_key_regula_licence);
        getQNCacheInstance(CacheService.context).set(cache_key_regula_licence, local_regula);
    }

    /**
     * Returns null for a blank name, a missing context, an empty asset or any IOException, so
     * callers must check for null.
     */
    private String getContentsFromAssets(String fileName) {
               
        if (fileName == null || fileName.trim().isEmpty()) {
            Log.e(TAG, "Invalid file name provided");
            return null;
        }
        
        if (CacheService.context == null) {
            Log.e(TAG, "Context is null");
            return null;
        }
        
        InputStream inputStream = null;
        try {
            inputStream = CacheService.context.getAssets().open(fileName);
            
            // available() is taken as the whole file length and a single read() fills the buffer;
            // if fewer bytes arrive, only those are decoded.
            int size = inputStream.available();
            if (size <= 0) {
                Log.w(TAG, "Asset file is empty: " + fileName);
                return null;
            }
            
            byte[] buffer = new byte[size];
            int bytesRead = inputStream.read(buffer);
            
            if (bytesRead != size) {
                Log.w(TAG, "Could not read complete file: " + fileName);
            }
            
            return new String(buffer, 0, bytesRead, StandardCharsets.UTF_8);
            
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset file " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing input stream: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Mirrors getContentsFromAssets but returns an empty array instead of null on every failure
     * path, so the result is never null.
     */
    private byte[] getContentsFromAssetsByteArray(String fileName){
       
        if (fileName == null || fileName.trim().isEmpty()) {
            Log.e(TAG, "Invalid file name provided");
            return new byte[0];
        }
        
        if (CacheService.context == null) {
            Log.e(TAG, "Context is null");
            return new byte[0];
        }
        
        InputStream inputStream = null;
        try {
            inputStream = CacheService.context.getAssets().open(fileName);
            
            int size = inputStream.available();
            if (size <= 0) {
                Log.w(TAG, "Asset file is empty: " + fileName);
                return new byte[0];
            }
            
            byte[] buffer = new byte[size];
            int bytesRead = inputStream.read(buffer);
            
            // On a short read the buffer is trimmed to the bytes actually read, e.g. size 1000
            // with 600 read yields a 600-byte array.
            if (bytesRead == size) {
                return buffer;
            } else {
                Log.w(TAG, "Could not read complete file: " + fileName);
                byte[] result = new byte[bytesRead];
                System.arraycopy(buffer, 0, result, 0, bytesRead);
                return result;
            }
            
        } catch (IOException e) {
            Log.e(TAG, "Error reading asset file " + fileName + ": " + e.getMessage());
            return new byte[0];
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing input stream: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Entries without "url" are skipped; an entry with "url" but no "name" or "type" throws, which
     * abandons the remaining entries and skips the handler resets. The resets run right after the
     * requests are queued, before any download finishes.
     */
    private void downloadContents(String stringResponse){
        try {
            JSONObject rootObj =  new JSONObject(stringResponse);
            JSONArray contentsArray = rootObj.getJSONArray("contents");
            int arrayLength = contentsArray.length();
            // Get all the names and url and get it from server.
            for (int i = 0; i < arrayLength; i++){
                JSONObject contentObj = contentsArray.getJSONObject(i);
                if (contentObj.has("url")) {
                    String contentUrl = contentObj.getString("url");
                    String contentName = contentObj.getString("name");
                    String contentType = contentObj.getString("type");
                    getContentsFromServer(contentUrl,contentName,contentType );
                }
            }

            // Set Instance of the Error handler service and Strings Handler service to null.
            ErrorHandlerService.setInstanceToNull();
            ServerStringsHandlerService.setInstanceToNull();
        } catch (Exception e){
            Log.e(TAG, "Error while converting the string response to json object"+e.getMessage());
        }
    }

    /**
     * The response is cached under the request URL itself, not under cache_key_config, and then
     * drives the follow-up downloads.
     */
    private void getConfigFile(){
        String url = cache_config_url;

        CachingStringRequest stringRequest = new CachingStringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Save the contents in cache
                        stringCache.set(url, response);

                        // download other remaining files now.
                        downloadContents(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Cache_Service", "Error while getting contents from config file" );
                    }
                }
        );
        BrivevikApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The cache key is name plus "." plus type; for example name "idscanner_android" with type
     * "license" gives "idscanner_android.license", the same key as cache_key_regula_licence.
     */
    private void getContentsFromServer(String contentUrl, String name, String contentType ){
        String url = contentUrl;

        CachingStringRequest stringRequest = new CachingStringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Save the contents in cache
                        if (contentType.equals("license")){
                            stringCache.remove(name+"."+contentType);
                            // Licence bodies are turned into bytes with ISO-8859-1, one byte per
                            // character, to match the byte array that the asset path stores.
                            stringCache.set(name+"."+contentType, response.getBytes(StandardCharsets.ISO_8859_1));
                        } else {
                            stringCache.remove(name+"."+contentType);
                            stringCache.set(name+"."+contentType, response);
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure only logs, so the earlier cached or asset value for this key
                        // remains.
                        Log.e("Cache_Service", "Error while getting contents"+error.getLocalizedMessage() );
                    }
                }
        );
        BrivevikApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
