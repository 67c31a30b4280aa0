/*
 * Runs core command 7 with the given parameter string and turns the core's status code and text
 * into an HttpResponse that pairs the text with a ServiceException. FeatureFlags.isTestMode is set
 * to true around the call and back to false afterwards. The core is called only when
 * LicenseManager reports no missing license; otherwise the response stays null. Status 0 text is
 * parsed as JSON and passed to the inherited parseError. Every other outcome becomes a coded
 * error.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.FaceSDK;

import org.json.JSONObject;

/**
 * Turns a raw core response into an HttpResponse carrying the text, an ServiceException, or
 * both.
 */
public abstract class CoreCommandProcessor extends ErrorResponseParser {

	public CoreCommandProcessor() {}

	public final HttpResponse initLogger(String values) {
		FeatureFlags.isTestMode = true;
		DetectorResponse response = null;
		if (!LicenseManager.isLicenseMissing()) {
			FaceSDK.Instance().LOG.d("Process params: " + values + " for command " + ApiMethodNames.methodName(7));
			long pt1 = System.currentTimeMillis();
			response = CoreProvider.getInstance().process(null, 7, null, values);
			long pt2 = System.currentTimeMillis();
			FaceSDK.Instance().LOG.d("Performance: process time " + (pt2 - pt1) + " ms for command " + ApiMethodNames.methodName(7));
			// Only the first 3000 characters of the result are logged, so a long JSON body does
			// not flood the log.
			FaceSDK.Instance().LOG.d(String.format("Result: %s", response == null || response.toString().length() <= 3000 ? response : response.toString().substring(0, 3000)));
		}

		FeatureFlags.isTestMode = false;
		if (response == null) {
			// Reached both when the license is missing and the core was never called, and when the
			// core returned null.
			return new HttpResponse(null, new ServiceException(9, "Empty core response object"));
		}
		int statusCode = response.statusCode;
		if (statusCode == 5) {
			return new HttpResponse(null, new ServiceException(8, "something wrong with license"));
		}
		// Only status 0 enters this branch. Every other status, 3 included, goes to the else
		// branch below.
		if (statusCode != 3 && statusCode == 0) {
			ServiceException exception = null;
			if (response.responseText == null || response.responseText.isEmpty()) {
				exception = new ServiceException(3, "Empty core response");
			} else {
				JSONObject result = null;
				try {
					result = new JSONObject(response.responseText);
				} catch (Exception ex) {
					FaceSDK.Instance().LOG.d(ex);
					exception = new ServiceException(1, ex.getMessage());
				}
				if (result != null) {
					// The text is valid JSON at this point. An error that parseError finds in it
					// is wrapped as code 2, with the original kept as cause.
					Exception parseException = parseError(result);
					if (parseException != null) {
						ServiceException coreException = new ServiceException(2, parseException.getMessage());
						coreException.cause = parseException;
						exception = coreException;
					}
				}
			}
			// The text is returned even when an exception was set, so callers can inspect both.
			return new HttpResponse(response.responseText, exception);
		} else {
			// Non-zero statuses become code 9. The core's text is attached to the response only
			// when it is non-empty.
			ServiceException e = new ServiceException(9, "error code from core: " + response.statusCode
					+ " with response: " + response.responseText);
			if (response.responseText != null && !response.responseText.isEmpty()) {
				return new HttpResponse(response.responseText, e);
			} else {
				return new HttpResponse(null, e);
			}
		}
	}

	public CoreCommandProcessor(int ignored) {}

}
