/*
 * Converts a person record between JSON and Java. fromJSONObject reads the id, name, metadata,
 * creation time and groups, while toJson writes only the name, metadata and groups through the
 * nested RequestBuilder. copyFrom lets a subclass adopt the fields of a Person that has already
 * been parsed.
 */
package com.ralnevio.facesdk.model.results.person;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A person of the face database: id, name, groups and metadata.
 */
public class Person {
    private String id;
    private String name;
    private List<String> groups = new ArrayList<>();
    private JSONObject metadata;
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getGroups() {
        return groups;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Shares the groups list and the metadata object rather than copying them, so both persons
     * then hold the same instances.
     */
    void copyFrom(Person other) {
        id = other.id;
        name = other.name;
        groups = other.groups;
        metadata = other.metadata;
        createdAt = other.createdAt;
    }

    /** The person's JSON; null for a null object. */
    public static Person fromJSONObject(JSONObject json) {
        if (json == null)
            return null;
        Person person = new Person();
        // The null default makes absent keys come out as null.
        person.id = json.optString("id", null);
        person.name = json.optString("name", null);
        person.metadata = json.optJSONObject("metadata");
        person.createdAt = json.optString("createdAt", null);
        JSONArray groups = json.optJSONArray("groups");
        // A missing groups array leaves the list empty; each entry is read as a string by its
        // position.
        if (groups != null)
            for (int i = 0; i < groups.length(); i++)
                person.groups.add(groups.optString(i));
        return person;
    }

    public String toJson() {
        // Leaves out the id and createdAt, which gives a body fit for a create or update.
        return new RequestBuilder().withName(name).withMetadata(metadata).withGroups(groups.toArray(new String[0])).build();
    }

    /**
     * The JSON body that creates or updates a person.
     */
    public static class RequestBuilder {
        private final JSONObject json = new JSONObject();

        public RequestBuilder withName(String name) {
            // A swallowed JSONException leaves the key missing while the chain goes on.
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

        public RequestBuilder withGroups(String[] groups) {
            try {
                // A null array removes the key, as put with null does; otherwise the strings go in
                // as a JSONArray in array order.
                json.put("groups", groups == null ? null : new JSONArray(java.util.Arrays.asList(groups)));
            } catch (JSONException ignored) {
            }
            return this;
        }

        public String build() {
            return json.toString();
        }
    }
}
