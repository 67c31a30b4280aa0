package app.ble.session;

/** A command APDU whose data a key agreement context wraps for secure messaging. */
public interface ApduBytes extends ApduCommand2 {
}
