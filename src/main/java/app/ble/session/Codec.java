/*
 * Defines a command handler: matches says whether an ApduCommand2 applies, parse builds a T from
 * it and its data, and four mode flags default to false.
 */
package app.ble.session;

public interface Codec<T extends AkeHandler> {
    default boolean isChained() {
        return false;
    }

    T parse(ApduCommand2 mse, byte[] data);

    default boolean isFinal() {
        return false;
    }

    boolean matches(ApduCommand2 mse);

    default boolean allowsPlain() {
        return false;
    }

    default boolean requiresSecure() {
        return false;
    }
}
