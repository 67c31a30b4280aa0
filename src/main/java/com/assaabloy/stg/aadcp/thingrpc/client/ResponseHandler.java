package com.assaabloy.stg.aadcp.thingrpc.client;

/**
 * Receives the responses of a call that answers more than once.
 */
public interface ResponseHandler {
    /**
     * @param response one serialized response, like {@link CallConi#get()} returns
     */
    void handleResponse(byte[] response);
}
