/*
 * Builds the JSON object for one match-faces image.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.model.MatchFacesImage;

import org.json.JSONObject;

public final class MatchImageJson {
	public final MatchFacesImage image;

	public MatchImageJson(MatchFacesImage image) {
		this.image = image;
	}

	public final JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The format is always ".JPG", whatever the image data holds.
			jsonObject.put("format", ".JPG");
			jsonObject.put("type", image.getImageType().getValue());
			jsonObject.put("detectAll", image.isDetectAll());
			jsonObject.put("data", image.getBase64Image());

			return jsonObject;
		} catch (Exception e) {
			FaceSDK.Instance().LOG.d(e);
		}
		return null;
	}
}
