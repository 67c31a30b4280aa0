/*
 * Immutable pair of timeouts. The no-argument constructor sets both the packet and the connection
 * timeout to 5000 ms, and the other constructor stores its values unchecked.
 */
package com.assaabloy.mobilekeys.api.network;

/** Timeouts, in milliseconds, of network reader connections. */
public class NetworkParameters {
    private final int packetTimeout;
    private final int connectionTimeout;

    public NetworkParameters() {
        this(5000, 5000);
    }

    public NetworkParameters(int packetTimeout, int connectionTimeout) {
        this.packetTimeout = packetTimeout;
        this.connectionTimeout = connectionTimeout;
    }

    public int packetTimeout() {
        return packetTimeout;
    }

    public int connectionTimeout() {
        return connectionTimeout;
    }
}
