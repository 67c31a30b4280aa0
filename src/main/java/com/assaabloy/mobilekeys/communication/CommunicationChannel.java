package com.assaabloy.mobilekeys.communication;

/** A byte channel to the other side of a session. */
public interface CommunicationChannel {
    byte[] read(long timeout);

    void write(byte[] data);

    void close();
}
