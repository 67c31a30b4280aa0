package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * Message channel to a Thing. Each read returns one whole message; failures are reported as
 * {@link ComException}.
 */
public interface ByteChannel {
    byte[] read();

    /**
     * Writes the messages in order; isLast tells that nothing more follows for now.
     */
    void write(boolean isLast, byte[]... messages);

    void close();
}
