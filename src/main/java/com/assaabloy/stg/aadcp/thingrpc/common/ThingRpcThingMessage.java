package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A message from the Thing: the answer to request i, or an event (i = 0) of object o and
 * conversation c. z is the content; e and m carry the error type and text of a failed request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ThingRpcThingMessage {
    @JsonProperty("i")
    private long i;
    @JsonProperty("o")
    private String o;
    @JsonProperty("c")
    private String c;
    @JsonProperty("z")
    private Object z;
    @JsonProperty("e")
    private String e;
    @JsonProperty("m")
    private String m;
    /**
     * Set only on messages made locally, never read from the wire.
     */
    @JsonIgnore
    private String internalReason;

    ThingRpcThingMessage() {
    }

    /**
     * A local message that ends a waiting exchange, for example when the session closes.
     */
    public static ThingRpcThingMessage internal(String reason) {
        ThingRpcThingMessage message = new ThingRpcThingMessage();
        message.internalReason = reason;
        return message;
    }

    public long getI() {
        return i;
    }

    public String getO() {
        return o;
    }

    public String getC() {
        return c;
    }

    public Object getZ() {
        return z;
    }

    public String getE() {
        return e;
    }

    public String getM() {
        return m;
    }

    @JsonIgnore
    public String getInternalReason() {
        return internalReason;
    }
}
