/*
 * Builds the JSON body of a match-faces request. Each non-null image becomes an object with a
 * running index and, depending on image type, an age taken from the request's custom metadata.
 * Then output image parameters, metadata with device details added, and an optional tag are
 * written. Any exception while building, including one from a null request or configuration, is
 * logged and reported as MatchFacesException with API_CALL_FAILED.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.configuration.MatchFacesConfiguration;
import com.ralnevio.facesdk.enums.ImageType;
import com.ralnevio.facesdk.enums.MatchFacesErrorCode;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.exception.UnderlineException;
import com.ralnevio.facesdk.model.MatchFacesImage;
import com.ralnevio.facesdk.request.MatchFacesRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MatchFacesSerializer {
    public final MatchFacesRequest request;

    public MatchFacesSerializer(MatchFacesRequest request) {
        this.request = request;
    }

    public static String toJson(MatchFacesRequest request, MatchFacesConfiguration configuration) throws MatchFacesException {
        // The wrapper holds the same request and is used only to read its output params and tag.
        MatchFacesSerializer serializedIntermediateModel = new MatchFacesSerializer(request);
        String json = null;

        try {
            JSONObject jsonData = new JSONObject();
            JSONArray imagesJsonArray = new JSONArray();
            List<MatchFacesImage> images = request.getImages();
            JSONObject metadata = request.getCustomMetadata();

            if (images != null) {
                // The index counts only non-null images, so images A, null, B get indexes 0 and 1.
                int index = 0;
                for (MatchFacesImage faceImage : images) {
                    if (faceImage == null) continue;

                    Object age = metadata != null ? metadata.opt("age") : null;
                    Object ageAtIssue = metadata != null ? metadata.opt("ageAtIssue") : null;

                    Object validAge = null;
                    // Document-sourced images take ageAtIssue, live images take age, and other
                    // types get no age field.
                    if (faceImage.getImageType() == ImageType.RFID || faceImage.getImageType() == ImageType.PRINTED ||
                            faceImage.getImageType() == ImageType.BARCODE || faceImage.getImageType() == ImageType.GHOST_PORTRAIT)
                        validAge = ageAtIssue != null ? ageAtIssue : null;
                    else if (faceImage.getImageType() == ImageType.LIVE && age != null)
                        validAge = age;

                    JSONObject image = new MatchImageJson(faceImage).toJson();
                    image.put("index", index++);
                    if (validAge != null) image.put("age", validAge);

                    imagesJsonArray.put(image);
                }
            }

            jsonData.put("images", imagesJsonArray);

            OutputImageParamsJson.putOutputImageParams(jsonData, serializedIntermediateModel.request.getOutputImageParams());

            // A new object is used when the request has no metadata, so device details always have
            // a place to go.
            if (metadata == null) metadata = new JSONObject();
            DeviceMetadataUtil.getDeviceMetadata(null, null, metadata, FaceSDK.Instance().getFaceSdkVersion(), configuration.isLocationTrackingEnabled());
            jsonData.put("metadata", metadata);

            String tag = serializedIntermediateModel.request.getTag();
            if (tag != null) jsonData.put("tag", tag);

            json = jsonData.toString();

        } catch (Exception e) {
            FaceSDK.Instance().LOG.d(e);
        }

        // json stays null only when building threw.
        if (json == null)
            throw new MatchFacesException(MatchFacesErrorCode.API_CALL_FAILED, new UnderlineException("Error during serialization match faces request"));

        return json;
    }
}
