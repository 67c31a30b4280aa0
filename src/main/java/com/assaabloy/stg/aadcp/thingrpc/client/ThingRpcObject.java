package com.assaabloy.stg.aadcp.thingrpc.client;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetMeta;

/**
 * Proxy of one object of the Thing.
 */
public interface ThingRpcObject {
    String getName();

    String getDoc();

    GetMeta.Response getMetaResponse();

    CallConi call(String conversationName);

    CallConi call(String conversationName, ThingRpcSerializable z);

    /**
     * @param responseHandler receives each response as it arrives; null for a single response
     */
    CallConi call(String conversationName, ThingRpcSerializable z, ResponseHandler responseHandler);

    /**
     * Subscribes to the event conversation; the listener gets the content of each event.
     */
    EventConi event(String conversationName, EventHandler listener);
}
