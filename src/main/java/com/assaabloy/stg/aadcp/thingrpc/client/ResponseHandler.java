package com.assaabloy.stg.aadcp.thingrpc.client;

/**
 * Receives the responses of a call that answers more than once.
 */
public interface ResponseHandler {
    void handleResponse(Object response);
}
