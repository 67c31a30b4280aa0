/*
 * Reads the record of one stored person image from a JSON object. The fields have getters only and
 * are set by fromJSONObject alone.
 */
package com.ralnevio.facesdk.model.results.person;

import org.json.JSONObject;

/**
 * An image stored for a person.
 */
public class PersonImage {
    private String id;
    private String contentType;
    private String path;
    private String url;
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getContentType() {
        return contentType;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public static PersonImage fromJSONObject(JSONObject json) {
        // Null input gives a null image; SearchPerson never passes null here, since it skips
        // entries that are not objects.
        if (json == null)
            return null;
        PersonImage image = new PersonImage();
        // Each key missing from the object becomes null through the null default of optString.
        image.id = json.optString("id", null);
        image.contentType = json.optString("contentType", null);
        image.path = json.optString("path", null);
        image.url = json.optString("url", null);
        image.createdAt = json.optString("createdAt", null);
        return image;
    }
}
