package com.assaabloy.mobilekeys.api.securesession;

/** An encrypted byte channel to a reader, opened over BLE. */
public interface SeosSecureSession {
    void close();

    /** @throws IllegalStateException when the session is closed */
    PublicKeyPair getPublicKeys();

    boolean isOpen();

    byte[] read(long timeout);

    void write(byte[] bytes);

    interface PublicKeyPair {
        byte[] otherPublicKey();

        byte[] selfPublicKey();
    }
}
