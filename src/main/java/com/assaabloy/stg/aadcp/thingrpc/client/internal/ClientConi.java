package com.assaabloy.stg.aadcp.thingrpc.client.internal;

import com.assaabloy.stg.aadcp.thingrpc.client.ReqException;
import com.assaabloy.stg.aadcp.thingrpc.client.ResponseHandler;
import com.assaabloy.stg.aadcp.thingrpc.common.ComException;
import com.assaabloy.stg.aadcp.thingrpc.common.ConType;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcThingMessage;
import com.assaabloy.stg.aadcp.thingrpc.common.ToWaitFor;

/**
 * Client side of one conversation instance: collects the Thing's answers to one request.
 */
public class ClientConi {
    private final ConType conType;
    private final ResponseHandler responseHandler;
    private final ThingRpcDomainSerializer serializer;
    private final ToWaitFor response = new ToWaitFor();
    private volatile ThingRpcThingMessage lastMessage;

    public ClientConi(ConType conType, ThingRpcDomainSerializer serializer) {
        this(conType, null, serializer);
    }

    public ClientConi(ConType conType, ResponseHandler responseHandler, ThingRpcDomainSerializer serializer) {
        this.conType = conType;
        this.responseHandler = responseHandler;
        this.serializer = serializer;
    }

    public void handleMessage(ThingRpcThingMessage message) {
        lastMessage = message;
        response.reportHappened();
        if (responseHandler != null && message.getInternalReason() == null && message.getE() == null) {
            responseHandler.handleResponse(serializer.toBytes(message.getZ()));
        }
    }

    public boolean hasHappened() {
        return response.hasHappened();
    }

    /**
     * A call without a response handler is done with its first answer.
     */
    public boolean isSingleRoundTrip() {
        return conType == ConType.CALL && responseHandler == null;
    }

    /**
     * @return whether an answer came within timeoutMillis
     */
    public boolean waitForResponse(long timeoutMillis) {
        return response.waitForIt(timeoutMillis);
    }

    /**
     * @return the content of the last answer
     * @throws ReqException when the Thing answered with an error
     * @throws ComException when the exchange ended locally, for example by closing the session
     */
    public Object checkAndExtractResponse() {
        ThingRpcThingMessage message = lastMessage;
        if (message.getInternalReason() != null) {
            throw new ComException(message.getInternalReason());
        }
        if (message.getE() != null) {
            throw new ReqException(message.getE(), message.getM());
        }
        return message.getZ();
    }
}
