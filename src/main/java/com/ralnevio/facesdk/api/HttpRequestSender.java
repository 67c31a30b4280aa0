/*
 * Sends one request through an HttpRequestBuilder and returns a map holding the status code under
 * "statusCode" and the body text under "response". Headers are applied only when the map is
 * non-empty, and an optional interceptor may adjust the builder before sending. GET and DELETE
 * read the body without a payload, while every other method sends toSend. The connection is always
 * disconnected, and a failure propagates to the caller instead of returning a map.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.common.http.HttpRequestBuilder;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class HttpRequestSender {

	public final HashMap sendRequest(HttpRequestBuilder httpBuilder, Map headers, byte[] toSend, NetworkInterceptorListener networkInterceptorListener) {
		HashMap output = null;

		String responseJson;
		int httpStatus;
		String url = httpBuilder.url().toString();
		// Payloads are logged as text, except for URLs containing "/api/v2/liveness", which log an
		// empty string.
		FaceSDK.Instance().LOG.d(String.format(
				"Sending %s request to: %s, headers: %s, networkInterceptorListener is null: %s, \n payload: %s",
				httpBuilder.method(),
				url,
				headers,
				networkInterceptorListener == null,
				toSend == null ? "null" : url.contains("/api/v2/liveness") ? "" : new String(toSend)
		));
		if (!headers.isEmpty()) {
			httpBuilder.headers(headers);
		}
		if (networkInterceptorListener != null) {
			networkInterceptorListener.onPrepareRequest(httpBuilder);
		}
		try {
			// Only GET and DELETE skip toSend; every other method, including POST and PUT, sends
			// it.
			if (Objects.equals(httpBuilder.method(), "GET") || Objects.equals(httpBuilder.method(), "DELETE")) {
				byte[] bytes = httpBuilder.bytes();
				responseJson = new String(bytes, 0, bytes.length);
			} else {
				responseJson = httpBuilder.send(toSend).response(httpBuilder);
			}

			httpStatus = httpBuilder.code();
			FaceSDK.Instance().LOG.d("Response from URL: " + url + " is code: " + httpStatus + " json: " + responseJson);
		} finally {
			// Disconnects after the status code and body have been read, or when reading them fails.
			httpBuilder.disconnect();
		}

		output = new HashMap();
		output.put("statusCode", httpStatus);
		output.put("response", responseJson);

		return output;
	}
}
