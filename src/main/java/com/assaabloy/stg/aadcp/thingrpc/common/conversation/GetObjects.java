/*
 * Names the getObjects conversation and holds its response, a list of ObjectResponse entries
 * filled by Jackson. The list starts empty when the key is absent, and getObjects returns a new
 * list of the same entries on each call.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * CON:getObjects of object Thing.
 */
public final class GetObjects {
    public static final String CONV_NAME = "getObjects";

    private GetObjects() {}

    public static final class Response implements ThingRpcSerializable {
        @JsonProperty("objects")
        private List<ObjectResponse> objects = new ArrayList<>();

        Response() {}

        public List<ObjectResponse> getObjects() {
            return new ArrayList<>(objects);
        }
    }
}
