/*
 * Writes an optional "outputImageParams" object into request JSON.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.detection.request.OutputImageParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OutputImageParamsJson {

	public static void putOutputImageParams(JSONObject paramsJson, OutputImageParams params) {
		if (params != null)
			try {
				JSONObject json = new JSONObject();

				DetectFacesJson.putBackgroundColor(json, "backgroundColor", params.getBackgroundColor());
				DetectFacesJson.putOutputCrop(json, params.getImageCropParams());

				// The key is added only when a background colour or crop was written, so empty
				// params leave the parent JSON unchanged.
				if (json.length() != 0)
					paramsJson.put("outputImageParams", json);
			} catch (JSONException e) {
				FaceSDK.Instance().LOG.e(e);
			}
	}
}
