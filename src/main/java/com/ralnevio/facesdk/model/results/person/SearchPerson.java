/*
 * Parses a search hit in two steps. The Person fields are read by Person.fromJSONObject and copied
 * in, then each matched image is parsed along with its similarity. The two lists grow together, so
 * the same index pairs an image with its score.
 */
package com.ralnevio.facesdk.model.results.person;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A person a face search found, with the images that matched and their similarity.
 */
public class SearchPerson extends Person {
    private final List<Double> similarities = new ArrayList<>();
    private final List<PersonImage> images = new ArrayList<>();

    public List<Double> getSimilarities() {
        return similarities;
    }

    public List<PersonImage> getImages() {
        return images;
    }

    public static SearchPerson fromJSONObject(JSONObject json) {
        if (json == null)
            return null;
        SearchPerson person = new SearchPerson();
        Person base = Person.fromJSONObject(json);
        person.copyFrom(base);
        JSONArray images = json.optJSONArray("images");
        if (images != null)
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so neither list gains an element
                // for them.
                if (image == null)
                    continue;
                person.images.add(PersonImage.fromJSONObject(image));
                // A missing or non-numeric similarity becomes NaN, the default of optDouble.
                person.similarities.add(image.optDouble("similarity"));
            }
        return person;
    }
}
