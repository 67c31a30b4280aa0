package com.assaabloy.mobilekeys.api.ble.internal;

/** Runs when a network-only opening can't go over the network. */
public interface DoNotOpenNetworkAction {
    void run();
}
