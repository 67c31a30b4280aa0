/*
 * Builds the JSON body of a face-detection request: a processParam object, the base64 image and an
 * optional tag. buildProcessParams fills processParam from the request's scenario and
 * configuration, and each put helper writes its key only when its input is set. A JSON error
 * inside a helper is logged and leaves that part out. Only buildRequestJson turns a failure into a
 * DetectFacesErrorException.
 */
package com.ralnevio.facesdk.api;

import android.graphics.Color;
import android.util.Size;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.detection.request.DetectFacesConfiguration;
import com.ralnevio.facesdk.detection.request.DetectFacesRequest;
import com.ralnevio.facesdk.detection.request.ImageQualityCharacteristic;
import com.ralnevio.facesdk.detection.request.ImageQualityColorCharacteristic;
import com.ralnevio.facesdk.detection.request.ImageQualityRange;
import com.ralnevio.facesdk.detection.request.OutputImageCrop;
import com.ralnevio.facesdk.enums.DetectFacesAttribute;
import com.ralnevio.facesdk.enums.DetectFacesErrorCode;
import com.ralnevio.facesdk.exception.DetectFacesErrorException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DetectFacesJson {

	/**
	 * A null request, or any exception while building, leaves jsonRequest null and gives
	 * REQUEST_FAILED.
	 */
	public static String buildRequestJson(DetectFacesRequest request) throws DetectFacesErrorException {
		String jsonRequest = null;

		if (request != null) {
			try {
				final JSONObject jsonObject = new JSONObject();
				jsonObject.put("processParam", DetectFacesJson.buildProcessParams(request));
				// The log line is written before the image is added, so the base64 payload stays
				// out of the log.
				FaceSDK.Instance().LOG.d("detectFacesRequest = " + jsonObject);
				jsonObject.put("image", request.getBase64Image());

				final String tag = request.getTag();
				if (tag != null) {
					jsonObject.put("tag", tag);
				}

				jsonRequest = jsonObject.toString();
			} catch (Exception e) {
				FaceSDK.Instance().LOG.d(e);
			}
		}

		if (jsonRequest == null) {
			throw new DetectFacesErrorException(DetectFacesErrorCode.REQUEST_FAILED, "Input request error");
		}

		return jsonRequest;
	}

	/**
	 * The request must not be null. A full result looks like {"scenario":…,
	 * "onlyCentralFace":true, "attributes":{"config":[…]}, "quality":{"config":[…]}} plus any
	 * output-image keys.
	 */
	public static JSONObject buildProcessParams(DetectFacesRequest request) {
		final JSONObject processParams = new JSONObject();

		try {
			// scenario
			final String scenario = request.getScenario();
			if (scenario != null) {
				processParams.put("scenario", scenario);
			}

			final DetectFacesConfiguration configuration = request.getConfiguration();
			if (configuration != null) {
				// only central
				final Boolean onlyCentral = configuration.getOnlyCentralFace();
				if (onlyCentral != null) {
					processParams.put("onlyCentralFace", onlyCentral);
				}

				// attributes
				putAttributes(processParams, configuration.getAttributes());

				// quality
				putQualityConfig(processParams, configuration.getCustomQuality());

				// outputParams
				OutputImageParamsJson.putOutputImageParams(processParams, configuration.getOutputImageParams());
			}
		} catch (JSONException e) {
			FaceSDK.Instance().LOG.e(e);
		}

		return processParams;
	}

	/**
	 * A null or empty list writes no quality key. Each characteristic adds one entry to config,
	 * and a color characteristic also sets backgroundMatchColor on the shared quality object, so
	 * with several of them the last color wins.
	 */
	public static void putQualityConfig(JSONObject processParams, List<ImageQualityCharacteristic> customQuality) {
		if (customQuality != null && !customQuality.isEmpty()) {
			final JSONObject qualityJson = new JSONObject();
			try {
				final JSONArray qualityArray = new JSONArray();
				for (ImageQualityCharacteristic quality : customQuality) {
					addCharacteristic(qualityArray, quality);

					if (quality instanceof ImageQualityColorCharacteristic) {
						putBackgroundColor(qualityJson, "backgroundMatchColor", ((ImageQualityColorCharacteristic) quality).getColor());
					}
				}

				qualityJson.put("config", qualityArray);
				processParams.put("quality", qualityJson);
			} catch (JSONException e) {
				FaceSDK.Instance().LOG.e(e);
			}
		}
	}

	public static void putAttributes(JSONObject processParams, List<DetectFacesAttribute> attributes) {
		if (attributes != null && !attributes.isEmpty()) {
			final JSONObject attributeJson = new JSONObject();
			try {
				final JSONArray attributeArray = new JSONArray();
				// Each attribute becomes {"name": value}; duplicates in the list are kept as they
				// are.
				for (DetectFacesAttribute attribute : attributes) {
					final JSONObject attrObject = new JSONObject();
					attrObject.put("name", attribute.getValue());
					attributeArray.put(attrObject);
				}
				attributeJson.put("config", attributeArray);
				processParams.put("attributes", attributeJson);
			} catch (JSONException e) {
				FaceSDK.Instance().LOG.e(e);
			}
		}
	}

	/**
	 * A custom range takes priority over the recommended one. If the chosen range lacks min or
	 * max, the entry carries only its name.
	 */
	public static void addCharacteristic(JSONArray qualityArray, ImageQualityCharacteristic qualityCharacteristic) {
		if (qualityCharacteristic != null) {
			try {
				final JSONObject qualityObject = new JSONObject();
				qualityObject.put("name", qualityCharacteristic.getCharacteristicName().getValue());
				if (qualityCharacteristic.getCustomRange() != null) {
					putRange(qualityObject, qualityCharacteristic.getCustomRange());
				} else {
					putRange(qualityObject, qualityCharacteristic.getRecommendedRange());
				}
				qualityArray.put(qualityObject);
			} catch (JSONException e) {
				FaceSDK.Instance().LOG.e(e);
			}
		}
	}

	public static void putRange(JSONObject qualityObject, ImageQualityRange value) {
		// Both bounds must be set; they are written in order as [min, max].
		if (value != null && value.getMin() != null && value.getMax() != null) {
			try {
				final JSONArray rangeArray = new JSONArray();
				rangeArray.put(value.getMin());
				rangeArray.put(value.getMax());
				qualityObject.put("range", rangeArray);
			} catch (JSONException e) {
				FaceSDK.Instance().LOG.e(e);
			}
		}
	}

	public static void putBackgroundColor(JSONObject qualityObject, String name, Long value) {
		if (value != null) {
			// The low 32 bits are read as an ARGB int, and alpha is dropped. For example
			// 0xFF336699 becomes [51, 102, 153].
			final int color = value.intValue();
			try {
				final JSONArray colorJson = new JSONArray();
				colorJson.put(Color.red(color));
				colorJson.put(Color.green(color));
				colorJson.put(Color.blue(color));
				qualityObject.put(name, colorJson);
			} catch (JSONException e) {
				FaceSDK.Instance().LOG.e(e);
			}
		}
	}

	/**
	 * A crop without a type is skipped entirely. A failure while writing size is logged, and the
	 * other crop keys are still written.
	 */
	public static void putOutputCrop(JSONObject outputParams, OutputImageCrop crop) {
		if (crop != null && crop.getType() != null) {
			try {
				final JSONObject cropObject = new JSONObject();
				putBackgroundColor(cropObject, "padColor", crop.getPadColor());
				final Size paddingSize = crop.getSize();
				if (paddingSize != null) {
					try {
						final JSONArray sizeJson = new JSONArray();
						// Size is written height first: a crop 300 wide and 400 high gives [400,
						// 300].
						sizeJson.put(paddingSize.getHeight());
						sizeJson.put(paddingSize.getWidth());
						cropObject.put("size", sizeJson);
					} catch (JSONException e) {
						FaceSDK.Instance().LOG.e(e);
					}
				}
				cropObject.put("type", crop.getType().getValue());
				if (crop.isReturnOriginalRect() != null) {
					cropObject.put("returnOriginalRect", crop.isReturnOriginalRect());
				}
				outputParams.put("crop", cropObject);
			} catch (JSONException e) {
				FaceSDK.Instance().LOG.e(e);
			}
		}
	}
}
