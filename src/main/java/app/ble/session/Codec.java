package app.ble.session;

public interface Codec<T extends AkeHandler> {
    default boolean isChained() {
        return false;
    }

    T handle(ApduCommand2 mse, byte[] data);

    default boolean isFinal() {
        return false;
    }

    boolean accepts(ApduCommand2 mse);
}
