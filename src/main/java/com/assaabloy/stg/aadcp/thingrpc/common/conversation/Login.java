package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * CON:login of object Session. The request is the SignedChain itself; the response lists the
 * permissions the session holds afterwards.
 */
public final class Login {
    public static final String CONV_NAME = "login";

    private Login() {}

    public static final class Response implements ThingRpcSerializable {
        @JsonProperty("permissions")
        private List<String> permissions = new ArrayList<>();

        Response() {}

        public List<String> getPermissions() {
            return new ArrayList<>(permissions);
        }
    }
}
