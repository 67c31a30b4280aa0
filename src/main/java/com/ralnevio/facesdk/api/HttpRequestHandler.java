/*
 * Sends one HTTP request through an injected sender and reduces the outcome to an HttpResponse
 * that holds the body, the status and an optional ServiceException. Errors carry numeric codes: 6
 * for a missing INTERNET permission, 5 for transport failures, 3 for an empty body, 4 for a
 * rejected status, 1 for unparsable JSON and 2 for an error parsed from the body. Subclasses
 * supply the JSON-level check.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.common.http.HttpRequestBuilder;
import com.ralnevio.common.utils.ApplicationUtil;
import com.ralnevio.common.utils.PermissionUtil;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public abstract class HttpRequestHandler extends ErrorResponseParser {
	public final String baseUrl;
	public final NetworkInterceptorListener interceptor;
	public final HttpRequestSender requestSender;

	public HttpRequestHandler(String baseUrl, NetworkInterceptorListener interceptor, HttpRequestSender requestSender) {
		this.baseUrl = baseUrl;
		this.interceptor = interceptor;
		this.requestSender = requestSender;
	}

	public final HttpResponse request(String method, String url, Map<String, String> headers, byte[] body, boolean checkError) {
		ServiceException serviceError;
		Map<String, Object> response;
		int statusCode = 0;
		String responseString = null;
		// Checked before every request, so a missing permission returns error 6 without touching
		// the network.
		if (!PermissionUtil.isPermissionGranted(ApplicationUtil.getApplicationContext(), "android.permission.INTERNET")) {
			return new HttpResponse(null, new ServiceException(6, "Permission denied (missing INTERNET permission?)"));
		}
		try {
			HttpRequestBuilder request;
			switch (method) {
				case "DELETE":
					request = HttpRequestBuilder.delete(url);
					break;
				case "GET":
					request = HttpRequestBuilder.get(url);
					break;
				case "PUT":
					request = HttpRequestBuilder.put(url);
					break;
				default:
					// Any other method string, including POST, is sent as POST.
					request = HttpRequestBuilder.post(url);
					break;
			}
			response = requestSender.sendRequest(request, headers, body, interceptor);
			if (response.containsKey("statusCode")) {
				// The sender must store an Integer here; any other type fails in the generic catch
				// as error 5.
				statusCode = (Integer) response.get("statusCode");
				responseString = (String) response.get("response");
				serviceError = checkResponse(statusCode, responseString, checkError);
			} else {
				// A map without a status is turned into a transport error so it takes the same
				// code-5 path below.
				throw new HttpRequestBuilder.HttpRequestException(new IOException("Invalid response"));
			}
		} catch (HttpRequestBuilder.HttpRequestException e) {
			FaceSDK.Instance().LOG.e((Exception)e);
			FaceSDK.Instance().LOG.d("Http error from URL: " + method + " " + url + " is " + e.getMessage());
			serviceError = new ServiceException(5, e.getMessage());
			serviceError.cause = e;
		} catch (Exception e) {
			FaceSDK.Instance().LOG.e(e);
			serviceError = new ServiceException(5, e.getMessage());
			serviceError.cause = e;
		}
		// After a transport error, statusCode stays 0 and responseString stays null.
		return new HttpResponse(responseString, serviceError, statusCode);
	}

	/**
	 * Trace: 204 with an empty body returns null; 500 with any body gives error 4 carrying the
	 * body; 200 with "abc" and parse false returns null; 400 with "abc" gives error 4.
	 */
	public final ServiceException checkResponse(int statusCode, String jsonString, boolean parse) {
		if ((jsonString == null || jsonString.isEmpty()) && statusCode != 204) {
			return new ServiceException(3, "Empty service response");
		}
		// 400 is parsed like 200 and 201, so an error body from the server is still turned into a
		// ServiceException.
		if (statusCode != 200 && statusCode != 201 && statusCode != 400) {
			if (statusCode == 204) {
				return null;
			}
			return new ServiceException(4, jsonString);
		}
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
		} catch (Exception e) {
			// an unparsable body is only an error when the caller asks for the check, or with 400
			if (parse) {
				FaceSDK.Instance().LOG.d(e);
				return new ServiceException(1, e.getMessage());
			}
		}
		if (json == null) {
			return statusCode == 400 ? new ServiceException(4, jsonString) : null;
		}
		// The subclass check goes first, and parseError runs only when it finds nothing.
		ServiceException parsedError = checkResponse(json);
		if (parsedError != null) {
			return parsedError;
		}
		Exception exception = parseError(json);
		if (exception != null) {
			ServiceException exceptionError = new ServiceException(2, exception.getMessage());
			exceptionError.cause = exception;
			return exceptionError;
		}
		return null;
	}

	public abstract ServiceException checkResponse(JSONObject json);

}
