/*
 * Receives SDK events, passed as untyped objects, through onEvent.
 */
package com.assaabloy.mobilekeys.api;

public interface EventReceiver {
    void onEvent(Object event);
}
