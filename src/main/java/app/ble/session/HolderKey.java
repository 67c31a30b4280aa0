package app.ble.session;

/** A key of {@link Holder}; its {@code toString()} names the slot. */
public interface HolderKey {
}
