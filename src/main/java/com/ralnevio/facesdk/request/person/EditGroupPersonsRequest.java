/*
 * Builds the JSON body that adds persons to a group and removes them from it, using two id arrays
 * fixed at construction.
 */
package com.ralnevio.facesdk.request.person;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persons to add to and remove from a group.
 */
public class EditGroupPersonsRequest {
    private final String[] personIdsToAdd;
    private final String[] personIdsToRemove;

    public EditGroupPersonsRequest(String[] personIdsToAdd, String[] personIdsToRemove) {
        this.personIdsToAdd = personIdsToAdd;
        this.personIdsToRemove = personIdsToRemove;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null array leaves its key out entirely, while an empty array still sends an empty
            // list.
            if (personIdsToAdd != null)
                json.put("addItems", new JSONArray(java.util.Arrays.asList(personIdsToAdd)));
            if (personIdsToRemove != null)
                json.put("removeItems", new JSONArray(java.util.Arrays.asList(personIdsToRemove)));
        } catch (JSONException ignored) {
        }
        // If a JSONException is swallowed, the keys already put are kept.
        return json.toString();
    }
}
