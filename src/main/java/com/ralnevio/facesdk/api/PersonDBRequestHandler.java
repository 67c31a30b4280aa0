/*
 * Turns a person-database call into a typed result delivered to a PersonDBCallback. A handler is
 * built with a request type code and an ApiCallDispatcher. execute passes the parameters to the
 * dispatcher's personRequest and routes the returned PersonDbResponse into handleResult.
 * handleResult checks the success flag, then parseResponse turns the body text into the object
 * that matches the type code: a single record, a list of SearchPerson, a paged list, or bytes.
 * Parse errors are logged and reported through the callback's onFailure.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.callback.PersonDBCallback;
import com.ralnevio.facesdk.model.results.person.PageableItemList;
import com.ralnevio.facesdk.model.results.person.Person;
import com.ralnevio.facesdk.model.results.person.PersonGroup;
import com.ralnevio.facesdk.model.results.person.PersonImage;
import com.ralnevio.facesdk.model.results.person.SearchPerson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 */
public final class PersonDBRequestHandler {

    /**
     * Type codes that parseResponse switches on; a code outside 0 to 7 makes it return null.
     */
    public static final int TYPE_PERSON = 0;
    public static final int TYPE_PERSONS = 1;
    public static final int TYPE_PERSON_IMAGES = 2;
    public static final int TYPE_PERSON_IMAGE = 3;
    public static final int TYPE_PERSON_GROUPS = 4;
    public static final int TYPE_PERSON_GROUP = 5;
    public static final int TYPE_SEARCH_PERSON = 6;
    public static final int TYPE_IMAGE_BYTES = 7;

    /**
     * Fixed at construction, so one handler always parses every response with the same branch.
     */
    public final int requestType;
    public final ApiCallDispatcher client;
    public PersonDBRequestHandler(int requestType, ApiCallDispatcher client) {

        this.requestType = requestType;
        this.client = client;
    }

    /**
     * The dispatcher's reply is handed to handleResult through the lambda, so the callback is
     * reached only through handleResult.
     */
    public void execute(DetectionParam param, PersonDBCallback callback) {

        client.personRequest(param, ((apiResponse) -> handleResult(callback, apiResponse)));
    }

    /**
     * Successful responses go to onSuccess with the parsed object, and failed ones go to onFailure
     * with a message.
     */
    public void handleResult(PersonDBCallback callback, PersonDbResponse apiResponse) {

        if (apiResponse.success) {
            // The try also covers callback.onSuccess, so an exception thrown inside the callback
            // is logged and then passed to onFailure as its message.
            try {
                Object response = parseResponse(apiResponse.body);
                callback.onSuccess(response);
            } catch (Exception e) {
                FaceSDK.Instance().LOG.e(e);
                callback.onFailure(e.getMessage());
            }
        } else {
            // When the body is null, this fixed text is used and errorMessage is ignored;
            // otherwise errorMessage is passed on, even if it is null.
            String errorMessage = apiResponse.body == null ? "Response json in null" :
                    apiResponse.errorMessage;
            if (callback != null) {
                callback.onFailure(errorMessage);
            }
        }
    }

    /**
     * Returns null for a null body or an unknown type code. It throws JSONException when a branch
     * needs a JSON object and the text is not one.
     */
    public Object parseResponse(String response) throws JSONException {

        // Parsed response object
        Object object = null;
        if (response == null) {
            return null;
        }

        JSONObject jsonObject;
        JSONArray jsonItems;

        switch (requestType) {

            case TYPE_PERSON:
                jsonObject = new JSONObject(response);
                Person person = Person.fromJSONObject(jsonObject);
                object = person;
                break;

            case TYPE_PERSON_GROUP:
                jsonObject = new JSONObject(response);
                PersonGroup group = PersonGroup.fromJSONObject(jsonObject);
                object = group;
                break;

            // Search results come from a "persons" array, not "items", and produce a plain list
            // with no paging fields.
            case TYPE_SEARCH_PERSON: {
                ArrayList<SearchPerson> responseList1 = new ArrayList<SearchPerson>();
                JSONObject jsonItemList = new JSONObject(response);
                // optJSONArray gives null for a missing or non-array key, so the result is an
                // empty list rather than an error.
                jsonItems = jsonItemList.optJSONArray("persons");
                if (jsonItems != null) {
                    for (int i = 0; i < jsonItems.length(); i++) {
                        SearchPerson item = SearchPerson.fromJSONObject(jsonItems.optJSONObject(i));
                        // Entries for which fromJSONObject returns null are dropped, so the list
                        // can be shorter than the JSON array.
                        if (item != null) {
                            responseList1.add(item);
                        }
                    }
                }
                object = responseList1;
                break;
            }
            case TYPE_PERSON_IMAGE:
                jsonObject = new JSONObject(response);
                PersonImage image = PersonImage.fromJSONObject(jsonObject);
                object = image;
                break;

            // The body is not parsed as JSON here; the raw text goes straight to Utf8Encoder.
            case TYPE_IMAGE_BYTES:
                object = Utf8Encoder.toUtf8Bytes(response);
                break;

            // For example, {"items":[a,b],"page":1,"totalPages":3} gives a list holding two Person
            // objects with page 1 and totalPages 3.
            case TYPE_PERSONS: {
                PageableItemList<Person> responseList = new PageableItemList<>();
                ArrayList<Person> results = new ArrayList<>();
                JSONObject jsonItemList = new JSONObject(response);
                jsonItems = jsonItemList.optJSONArray("items");
                if (jsonItems != null) {
                    for (int i = 0; i < jsonItems.length(); i++) {
                        Person item = Person.fromJSONObject(jsonItems.optJSONObject(i));
                        if (item != null) {
                            results.add(item);
                        }
                    }
                }
                responseList.setItemsList(results);
                // optInt returns 0 when the key is missing or not numeric, so absent paging fields
                // read as 0.
                responseList.setTotalPages(jsonItemList.optInt("totalPages"));
                responseList.setPage(jsonItemList.optInt("page"));
                object = responseList;
                break;
            }
            case TYPE_PERSON_IMAGES: {
                PageableItemList<PersonImage> responseList1 = new PageableItemList<>();
                ArrayList<PersonImage> results = new ArrayList<>();
                JSONObject jsonItemList = new JSONObject(response);

                jsonItems = jsonItemList.optJSONArray("items");
                if (jsonItems != null) {
                    for (int i = 0; i < jsonItems.length(); i++) {
                        PersonImage item = PersonImage.fromJSONObject(jsonItems.optJSONObject(i));
                        if (item != null) {
                            results.add(item);
                        }
                    }
                }
                responseList1.setItemsList(results);
                responseList1.setTotalPages(jsonItemList.optInt("totalPages"));
                responseList1.setPage(jsonItemList.optInt("page"));
                object = responseList1;
                break;
            }
            case TYPE_PERSON_GROUPS: {
                PageableItemList<PersonGroup> responseList2 = new PageableItemList<PersonGroup>();
                ArrayList<PersonGroup> results = new ArrayList<>();
                JSONObject jsonItemList = new JSONObject(response);

                jsonItems = jsonItemList.optJSONArray("items");
                if (jsonItems != null) {
                    for (int i = 0; i < jsonItems.length(); i++) {
                        PersonGroup item = PersonGroup.fromJSONObject(jsonItems.optJSONObject(i));
                        if (item != null) {
                            results.add(item);
                        }
                    }
                }
                responseList2.setItemsList(results);
                responseList2.setTotalPages(jsonItemList.optInt("totalPages"));
                responseList2.setPage(jsonItemList.optInt("page"));
                object = responseList2;
                break;
            }
            default:
                break;
        }
        return object;
    }
}
