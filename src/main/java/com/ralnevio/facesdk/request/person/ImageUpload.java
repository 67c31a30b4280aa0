/*
 * Builds the image part of a request body as a JSON object, carrying either raw image bytes as
 * Base64 text or an image URL. Callers fill one or both fields through the setters, then
 * toJsonObject picks the one to send.
 */
package com.ralnevio.facesdk.request.person;

import android.util.Base64;

import com.ralnevio.facesdk.FaceSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUpload {

    private byte[] imageData;
    private String imageUrl;

    public byte[] getImageData() {
        return imageData;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        // Bytes take precedence over the URL when both are set. With neither set, the returned
        // object is empty.
        if(imageData != null) {
            String imageDataBase64 = Base64.encodeToString(imageData, Base64.NO_WRAP);
            try {
                jsonObject.put("content", imageDataBase64);
            } catch (JSONException e) {
                FaceSDK.Instance().LOG.e(e);
            }
        } else if(imageUrl != null) {
            try {
                jsonObject.put("imageUrl", imageUrl);
            } catch (JSONException e) {
                FaceSDK.Instance().LOG.e(e);
            }
        }
        return jsonObject;
    }
}
