package com.assaabloy.stg.aadcp.thingrpc.client.internal;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcThingMessage;

/**
 * Receives the event messages (id 0) read from the Thing.
 */
public interface EventMessageHandler {
    void handleFullMessage(ThingRpcThingMessage thingMessage);
}
