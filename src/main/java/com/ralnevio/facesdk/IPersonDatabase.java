package com.ralnevio.facesdk;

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
 * The face service's person database: persons, their images and groups, and face search.
 */
public interface IPersonDatabase {
    void createPerson(String name, PersonDBCallback<Person> callback);

    void createPerson(String name, String[] groups, PersonDBCallback<Person> callback);

    void createPerson(String name, JSONObject personMetadata, PersonDBCallback<Person> callback);

    void createPerson(String name, JSONObject personMetadata, String[] groups, PersonDBCallback<Person> callback);

    void updatePerson(Person person, PersonDBCallback<Person> callback);

    void deletePerson(String personId, PersonDBCallback<String> callback);

    void getPerson(String personId, PersonDBCallback<Person> callback);

    void addPersonImage(String personId, ImageUpload image, PersonDBCallback<PersonImage> callback);

    void getPersonImageById(String personId, String imageId, PersonDBCallback<byte[]> callback);

    void getPersonImages(String personId, PersonDBCallback<PageableItemList<PersonImage>> callback);

    void getPersonImagesForPage(String personId, int page, int size, PersonDBCallback<PageableItemList<PersonImage>> callback);

    void getPersonGroups(String personId,
                                PersonDBCallback<PageableItemList<PersonGroup>> callback);

    void getPersonGroupsForPage(String personId, int page, int size, PersonDBCallback<PageableItemList<PersonGroup>> callback);

    void deletePersonImage(String personId, String imageId, PersonDBCallback<Boolean> callback);

    void searchPerson(SearchPersonRequest request, PersonDBCallback<List<SearchPerson>> callback);

    void createGroup(String groupName, PersonDBCallback<PersonGroup> callback);

    void createGroup(String groupName, JSONObject groupMetadata, PersonDBCallback<PersonGroup> callback);

    void getGroups(PersonDBCallback<PageableItemList<PersonGroup>> callback);

    void getGroupsForPage(int page, int size, PersonDBCallback<PageableItemList<PersonGroup>> callback);

    void updateGroup(PersonGroup group, PersonDBCallback<PersonGroup> callback);

    void deleteGroup(String groupId, PersonDBCallback<String> callback);

    void getGroup(String groupId, PersonDBCallback<PersonGroup> callback);

    void getPersonsInGroup(String groupId, PersonDBCallback<PageableItemList<Person>> callback);

    void getPersonsInGroupForPage(String groupId, int page, int size, PersonDBCallback<PageableItemList<Person>> callback);

    void editPersonsInGroup(String groupId, EditGroupPersonsRequest request, PersonDBCallback<Boolean> callback);
}
