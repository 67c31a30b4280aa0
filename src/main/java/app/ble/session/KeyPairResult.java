package app.ble.session;

/** The outcome of a key agreement that a KeyAgreementContext keeps; callers only hand it on. */
public final class KeyPairResult {
}
