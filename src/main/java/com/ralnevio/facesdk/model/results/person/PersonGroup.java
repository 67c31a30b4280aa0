/*
 * Reads a person group from JSON and writes its request body back. fromJSONObject takes the id,
 * name, metadata and creation time, while toJson sends only the name and metadata through the
 * nested RequestBuilder.
 */
package com.ralnevio.facesdk.model.results.person;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of persons in the face database.
 */
public class PersonGroup {
    private String id;
    private String name;
    private JSONObject metadata;
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public static PersonGroup fromJSONObject(JSONObject json) {
        // A null object yields null rather than an empty group, so callers must check the result.
        if (json == null)
            return null;
        PersonGroup group = new PersonGroup();
        // Absent string keys come out as null, and metadata stays null unless its value is a JSON
        // object.
        group.id = json.optString("id", null);
        group.name = json.optString("name", null);
        group.metadata = json.optJSONObject("metadata");
        group.createdAt = json.optString("createdAt", null);
        return group;
    }

    public String toJson() {
        // The id and createdAt stay out of the body.
        return new RequestBuilder().withName(name).withMetadata(metadata).build();
    }

    /**
     * The JSON body that creates or updates a group.
     */
    public static class RequestBuilder {
        private final JSONObject json = new JSONObject();

        public RequestBuilder withName(String name) {
            // A JSONException is ignored, and the chain continues without the key.
            try {
                json.put("name", name);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public RequestBuilder withMetadata(JSONObject metadata) {
            try {
                json.put("metadata", metadata);
            } catch (JSONException ignored) {
            }
            return this;
        }

        public String build() {
            return json.toString();
        }
    }
}
