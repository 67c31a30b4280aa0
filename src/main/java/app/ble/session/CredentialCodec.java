package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/** Seals and opens stored key material under a named key. */
public interface CredentialCodec {
    /** Makes ready the key to seal under and gives its alias. */
    String fingerprint(String keyAlias) throws ApiException;

    boolean isValid();

    KeyPayload seal(byte[] data, String keyAlias) throws ApiException;

    byte[] unseal(KeyPayload payload) throws ApiException;

    void reset();
}
