package app.ble.session;

public interface SessionKeyDeriver {
    Either<String, ApduCommand2> deriveKeyMap(byte[] cryptogram);
}
