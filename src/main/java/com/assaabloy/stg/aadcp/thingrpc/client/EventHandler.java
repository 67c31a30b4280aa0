package com.assaabloy.stg.aadcp.thingrpc.client;

public interface EventHandler {
    /**
     * @param event the decoded content of the event
     */
    void handleEvent(Object event);
}
