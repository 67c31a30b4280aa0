/*
 * Keeps four parallel lists indexed by call position: object name, conversation name, parameters
 * and a CallConi slot. add appends to all four together, so one index addresses the same call in
 * every list.
 */
package com.assaabloy.stg.aadcp.thingrpc.client;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls sent together by {@link ClientSession#multi(MultiCall)}; their results are read through
 * {@link #getCallConi(int)} afterwards.
 */
public class MultiCall {
    private final List<String> objectNames = new ArrayList<>();
    private final List<String> conNames = new ArrayList<>();
    private final List<ThingRpcSerializable> params = new ArrayList<>();
    private final List<CallConi> callConis = new ArrayList<>();

    public MultiCall add(String objectName, String conName, ThingRpcSerializable z) {
        objectNames.add(objectName);
        conNames.add(conName);
        params.add(z);
        // This placeholder keeps callConis as long as the other lists, so setCallConi(i) never
        // falls outside the list.
        callConis.add(null);
        return this;
    }

    public int size() {
        return conNames.size();
    }

    public String getObjectName(int i) {
        return objectNames.get(i);
    }

    public String conName(int i) {
        return conNames.get(i);
    }

    public ThingRpcSerializable getParams(int i) {
        return params.get(i);
    }

    /**
     * Package-private, so only code in this package can fill a slot.
     */
    void setCallConi(int i, CallConi callConi) {
        callConis.set(i, callConi);
    }

    public CallConi getCallConi(int i) {
        // Returns null until setCallConi has filled index i.
        return callConis.get(i);
    }
}
