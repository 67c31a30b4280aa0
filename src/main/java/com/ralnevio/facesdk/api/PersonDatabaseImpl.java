/*
 * Implements the person database: each method fills a DetectionParam and runs it through a new
 * PersonDBRequestHandler on the shared client. Each method picks a numeric kind for the call and a
 * handler type that decides how the reply is parsed. In the param, value carries ids, name carries
 * the JSON body, minValue the page and maxValue the page size. Results and errors are delivered
 * through the callback, not returned.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.IPersonDatabase;
import com.ralnevio.facesdk.callback.PersonDBCallback;
import com.ralnevio.facesdk.model.results.person.PageableItemList;
import com.ralnevio.facesdk.model.results.person.Person;
import com.ralnevio.facesdk.model.results.person.PersonGroup;
import com.ralnevio.facesdk.model.results.person.PersonImage;
import com.ralnevio.facesdk.model.results.person.SearchPerson;
import com.ralnevio.facesdk.request.person.EditGroupPersonsRequest;
import com.ralnevio.facesdk.request.person.ImageUpload;
import com.ralnevio.facesdk.request.person.SearchPersonRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * @hide
 */
public final class PersonDatabaseImpl implements IPersonDatabase {

    /**
     * Must be set before any request is made; each request passes it to PersonDBRequestHandler as
     * the dispatcher, and no method checks it for null.
     */
    public NetworkClientFactory client;

    @Override
    public void createPerson(String name, PersonDBCallback<Person> callback) {

        DetectionParam param = new DetectionParam();
        // All four createPerson overloads send kind 2 and parse the reply as one Person; they
        // differ only in which builder fields are chained.
        param.kind = 2;
        param.name = new Person.RequestBuilder().withName(name).build();
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON, client).execute(param, callback);
    }

    @Override
    public void createPerson(String name, String[] groups, PersonDBCallback<Person> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 2;
        param.name = new Person.RequestBuilder().withName(name).withGroups(groups).build();
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON, client).execute(param, callback);
    }

    @Override
    public void createPerson(String name, JSONObject personMetadata, PersonDBCallback<Person> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 2;
        param.name = new Person.RequestBuilder().withName(name).withMetadata(personMetadata).build();
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON, client).execute(param, callback);
    }

    @Override
    public void createPerson(String name, JSONObject personMetadata, String[] groups, PersonDBCallback<Person> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 2;
        param.name = new Person.RequestBuilder().withName(name).withMetadata(personMetadata).withGroups(groups).build();
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON, client).execute(param, callback);
    }

    @Override
    public void updatePerson(Person person, PersonDBCallback<Person> callback) {

        DetectionParam param = new DetectionParam();
        // person must be non-null, because getId and toJson are called on it; the id goes in value
        // and the JSON body in name.
        param.value = person.getId();
        param.kind = 3;
        param.name = person.toJson();
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON, client).execute(param, callback);
    }

    @Override
    public void deletePerson(String personId, final PersonDBCallback<String> callback) {

        DetectionParam param = new DetectionParam();
        param.value = personId;
        // Only the id is set; the reply is parsed under TYPE_PERSON, so a non-null success body
        // must be a JSON object or the callback gets onFailure.
        param.kind = 4;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON, client).execute(param, callback);
    }

    @Override
    public void getPerson(String personId, PersonDBCallback<Person> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 1;
        param.value = personId;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON, client).execute(param, callback);
    }

    @Override
    public void addPersonImage(String personId, ImageUpload image, PersonDBCallback<PersonImage> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 6;
        param.value = personId;
        // A null image leaves name unset, so the request goes without a body; otherwise the image
        // JSON is wrapped under an "image" key.
        if (image != null) {
            JSONObject imageJson = new JSONObject();
            try {
                imageJson.put("image", image.toJsonObject());
            } catch (Exception e) {
                FaceSDK.Instance().LOG.e(e);
            }
            param.name = imageJson.toString();
        }
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_IMAGE, client).execute(param, callback);
    }

    @Override
    public void getPersonImageById(String personId, String imageId, final PersonDBCallback<byte[]> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 7;
        // Person and image ids are joined into one key, so "p1" and "i9" give "p1_i9".
        param.value = personId + "_" + imageId;
        // TYPE_IMAGE_BYTES hands the callback the reply text's UTF-8 bytes instead of parsed JSON.
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_IMAGE_BYTES, client).execute(param, callback);
    }

    @Override
    public void getPersonImages(String personId, PersonDBCallback<PageableItemList<PersonImage>> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 5;
        param.value = personId;
        // Unpaged variant: minValue and maxValue are not set here.
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_IMAGES, client).execute(param, callback);
    }

    @Override
    public void getPersonImagesForPage(String personId, int page, int size, PersonDBCallback<PageableItemList<PersonImage>> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 5;
        param.value = personId;
        // size goes to maxValue and page to minValue, so page 2 with size 20 sets minValue 2 and
        // maxValue 20.
        param.maxValue = size;
        param.minValue = page;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_IMAGES, client).execute(param, callback);
    }

    @Override
    public void getPersonGroups(String personId,
                                PersonDBCallback<PageableItemList<PersonGroup>> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 9;
        param.value = personId;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUPS, client).execute(param, callback);
    }

    @Override
    public void getPersonGroupsForPage(String personId, int page, int size, PersonDBCallback<PageableItemList<PersonGroup>> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 9;
        param.value = personId;
        param.minValue = page;
        param.maxValue = size;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUPS, client).execute(param, callback);
    }

    @Override
    public void deletePersonImage(String personId, String imageId, PersonDBCallback<Boolean> callback) {

        DetectionParam param = new DetectionParam();
        // Uses the same "personId_imageId" key and byte-array parse type as getPersonImageById,
        // with kind 8.
        param.kind = 8;
        param.value = personId + "_" + imageId;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_IMAGE_BYTES, client).execute(param, callback);
    }

    @Override
    public void searchPerson(SearchPersonRequest request, PersonDBCallback<List<SearchPerson>> callback) {

        // A null request returns at once, and the callback is never called.
        if (request == null) {
            // A missing request is ignored
            return;
        }
        DetectionParam param = new DetectionParam();
        param.kind = 17;
        // The whole search request is sent as JSON in name; no id or paging is set, and the reply
        // is parsed as a SearchPerson list.
        param.name = request.toJson();

        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_SEARCH_PERSON, client).execute(param, callback);
    }

    @Override
    public void createGroup(String groupName, PersonDBCallback<PersonGroup> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 12;
        // Group creation mirrors createPerson: kind 12, the builder's group JSON in name, and the
        // reply parsed as one PersonGroup.
        param.name = new PersonGroup.RequestBuilder().withName(groupName).build();
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUP, client).execute(param, callback);
    }

    @Override
    public void createGroup(String groupName, JSONObject groupMetadata, PersonDBCallback<PersonGroup> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 12;
        param.name = new PersonGroup.RequestBuilder().withName(groupName).withMetadata(groupMetadata).build();

        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUP, client).execute(param, callback);
    }

    @Override
    public void getGroups(PersonDBCallback<PageableItemList<PersonGroup>> callback) {

        DetectionParam param = new DetectionParam();
        // Lists all groups with no id in value, unlike getPersonGroups, which scopes the list by
        // person id under kind 9.
        param.kind = 10;

        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUPS, client).execute(param, callback);
    }

    @Override
    public void getGroupsForPage(int page, int size, PersonDBCallback<PageableItemList<PersonGroup>> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 10;
        // page goes into minValue and size into maxValue, the same as in the other paged calls.
        param.minValue = page;
        param.maxValue = size;

        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUPS, client).execute(param, callback);
    }

    @Override
    public void updateGroup(PersonGroup group, PersonDBCallback<PersonGroup> callback) {

        DetectionParam param = new DetectionParam();
        // group must be non-null; its id goes in value and its JSON body in name, as in
        // updatePerson.
        param.value = group.getId();
        param.kind = 13;
        param.name = group.toJson();
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUP, client).execute(param, callback);
    }

    @Override
    public void deleteGroup(String groupId, PersonDBCallback<String> callback) {

        DetectionParam param = new DetectionParam();
        param.value = groupId;
        // Only the id is sent; the reply is parsed as one PersonGroup under TYPE_PERSON_GROUP.
        param.kind = 14;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUP, client).execute(param, callback);
    }

    @Override
    public void getGroup(String groupId, PersonDBCallback<PersonGroup> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 15;
        param.value = groupId;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUP, client).execute(param, callback);
    }

    @Override
    public void getPersonsInGroup(String groupId, PersonDBCallback<PageableItemList<Person>> callback) {

        DetectionParam param = new DetectionParam();
        // Lists the members of a group; the reply is parsed as a paged Person list.
        param.kind = 11;
        param.value = groupId;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSONS, client).execute(param, callback);
    }

    @Override
    public void getPersonsInGroupForPage(String groupId, int page, int size, PersonDBCallback<PageableItemList<Person>> callback) {

        DetectionParam param = new DetectionParam();
        param.kind = 11;
        param.value = groupId;
        param.minValue = page;
        param.maxValue = size;
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSONS, client).execute(param, callback);
    }

    @Override
    public void editPersonsInGroup(String groupId, EditGroupPersonsRequest request, PersonDBCallback<Boolean> callback) {

        DetectionParam param = new DetectionParam();
        // request must be non-null, because toJson is called on it; the reply is parsed as one
        // PersonGroup.
        param.value = groupId;
        param.kind = 16;
        param.name = request.toJson();
        new PersonDBRequestHandler(PersonDBRequestHandler.TYPE_PERSON_GROUP, client).execute(param, callback);
    }
}
