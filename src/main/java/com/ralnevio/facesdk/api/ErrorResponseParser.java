/*
 * Hook for turning a JSON response into an exception.
 */
package com.ralnevio.facesdk.api;

import org.json.JSONObject;

public abstract class ErrorResponseParser {
	/**
	 * Returning null means the JSON holds no error; HttpRequestHandler relies on this.
	 */
	public abstract Exception parseError(JSONObject response);
}
