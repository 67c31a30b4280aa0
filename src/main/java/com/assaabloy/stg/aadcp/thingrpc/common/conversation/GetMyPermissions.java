/*
 * Names the getMyPermissions conversation and holds its response, a list of permission names
 * filled by Jackson. The list starts empty when the key is absent, and getPermissions returns a
 * fresh copy on each call.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * CON:getMyPermissions of object Session.
 */
public final class GetMyPermissions {
    public static final String CONV_NAME = "getMyPermissions";

    private GetMyPermissions() {}

    public static final class Response implements ThingRpcSerializable {
        @JsonProperty("permissions")
        private List<String> permissions = new ArrayList<>();

        Response() {}

        public List<String> getPermissions() {
            return new ArrayList<>(permissions);
        }
    }
}
