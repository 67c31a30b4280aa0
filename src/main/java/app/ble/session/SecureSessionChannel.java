package app.ble.session;

import java.util.List;

public interface SecureSessionChannel {

    void reset();

    default SessionResult newMessageBuilder() {
        return SessionResult.create();
    }

    KeyDeriver getKeys();

    default boolean verifyResponse(byte[] bytes) {
        return transceive(bytes).isPresent();
    }

    ValueHolder<AccessApplication> transceive(byte[] message);

    SessionResult.Outcome handleCommand(SessionResult cmd);

    default boolean isReady() { return true; }

    SeosAccessData getConfig();

    List<AccessApplication> getCredentials();

    KeyHandleFactory getTransport();

    default void onFinish() {
        // no op
    }

    KeyWrapper getState();
}
