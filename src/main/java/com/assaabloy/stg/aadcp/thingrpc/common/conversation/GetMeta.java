/*
 * Names the getMeta conversation and holds its response, which Jackson fills through the
 * package-private constructor. getConversations hands out a copy, so callers cannot change the
 * response's own list.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * CON:getMeta, which every object answers: its name, documentation and conversation names.
 */
public final class GetMeta {
    public static final String CONV_NAME = "getMeta";

    private GetMeta() {}

    public static final class Response implements ThingRpcSerializable {
        @JsonProperty("name")
        private String name;
        @JsonProperty("doc")
        private String doc;
        /**
         * Starts empty, so a response without this key gives an empty list rather than null.
         */
        @JsonProperty("conversations")
        private List<String> conversations = new ArrayList<>();

        Response() {}

        public String getName() {
            return name;
        }

        public String getDoc() {
            return doc;
        }

        public List<String> getConversations() {
            return new ArrayList<>(conversations);
        }
    }
}
