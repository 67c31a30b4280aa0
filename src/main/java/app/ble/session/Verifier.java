package app.ble.session;

/** A codec whose key comes from the device (see {@link VerifierHost}). */
public interface Verifier extends CredentialCodec {
}
