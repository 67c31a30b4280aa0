/*
 * Volley string request whose responses are cached for fixed times, whatever caching headers the
 * server sends. parseNetworkResponse decodes the body and passes Volley a cache entry built by
 * parseIgnoreCacheHeaders.
 */
package com.brivevik.truesa.utils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CachingStringRequest extends StringRequest {

    public CachingStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response)
    {
        String parsed;
        try {
            // The charset comes from the Content-Type header; an unsupported charset name falls
            // back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        return Response.success(parsed, parseIgnoreCacheHeaders(response));
    }

    /**
     * Builds the entry from scratch, so Cache-Control and Expires never apply. Volley serves the
     * entry until softTtl, then serves it while refreshing until ttl, then fetches again.
     */
    private Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        // 3 minutes until refresh, 24 hours until expiry
        long DefaultCacheHitTime=180000L,DefaultCacheExpiryTime=86400000L;

        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        // Keeping the ETag lets Volley send a conditional request when it refreshes.
        serverEtag = headers.get("ETag");

        final long cacheHitButRefreshed = DefaultCacheHitTime;
        final long cacheExpired = DefaultCacheExpiryTime;
        // With now at 1,000,000 ms, softTtl is 1,180,000 and ttl is 87,400,000.
        final long softExpire = now + cacheHitButRefreshed;
        final long ttl = now + cacheExpired;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
