package com.assaabloy.miot.services.dcf.edhoc.util;

import com.upokecenter.cbor.CBORObject;
import com.upokecenter.cbor.CBORType;

/**
 * Utility class for working with byte string identifiers.
 */
public class BstrIdentifier {

    private BstrIdentifier() {
    }

    /**
     * Converts a byte array into a CBORObject either an integer for one-byte identifiers or a byte array.
     *
     * @param bstr the byte array
     * @return the CBORObject
     */
    public static CBORObject asCBOR(byte[] bstr) {
        // One-byte ids become small integers: 0x20 gives 8 and 0x10 gives -8. Bytes are signed, so
        // 0xFF gives -25.
        if (bstr.length == 1) {
            return CBORObject.FromObject(bstr[0] - 0x18);
        }

        return CBORObject.FromObject(bstr);
    }

    /**
     * Converts a CBORObject into a byte array.
     *
     * @param cbor a CBORObject
     * @return a byte array
     */
    public static byte[] fromCBOR(CBORObject cbor) {
        // Reverses asCBOR: -8 gives back 0x10. Any other type is read as a byte string.
        if (cbor.getType() == CBORType.Integer) {
            return new byte[]{(byte) (cbor.AsInt16() + 0x18)};
        }

        return cbor.GetByteString();
    }
}
