package com.ralnevio.facesdk.request.person;

/**
 * TODO
 */
public class EditGroupPersonsRequest {
}
