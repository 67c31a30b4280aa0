/*
 * Holds encrypted bytes with their IV and key alias, and turns each byte part to or from text as
 * hex or Base64, as the caller's Kind picks. The text constructor decodes both parts first, so a
 * payload built from text only exists if both parts decode.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.encoders.Base64;

/** Encrypted bytes, their IV and the alias of the key that sealed them; kept in preferences as text. */
public class KeyPayload {
    /** How a part is written as text: PRIMARY as hex, SECONDARY as Base64. */
    public enum Kind { PRIMARY, SECONDARY }

    /**
     * The arrays are kept as passed, and the getters return them unchanged, so changing a caller's
     * array also changes the payload.
     */
    private final byte[] data;
    private final byte[] iv;
    private final String keyAlias;

    public KeyPayload(byte[] data, byte[] iv, String keyAlias) {
        this.data = data;
        this.iv = iv;
        this.keyAlias = keyAlias;
    }

    public KeyPayload(String data, Kind dataKind, String iv, Kind ivKind, String keyAlias) throws ApiException {
        this(decode(data, dataKind), decode(iv, ivKind), keyAlias);
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * Write and read a part with the same Kind, because hex text decoded as Base64 gives other
     * bytes or fails. For the bytes {0x0A, 0xFF}, SECONDARY gives "Cv8=".
     */
    public String encodedData(Kind kind) {
        return encode(data, kind);
    }

    public String encodedIv(Kind kind) {
        return encode(iv, kind);
    }

    private static String encode(byte[] bytes, Kind kind) {
        return kind == Kind.PRIMARY ? HexUtils.toHex(bytes) : Base64.toBase64String(bytes);
    }

    private static byte[] decode(String text, Kind kind) throws ApiException {
        try {
            return kind == Kind.PRIMARY ? HexUtils.toBytes(text) : Base64.decode(text);
        } catch (RuntimeException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }
}
