/*
 * Signs, encodes and decodes a single-signer COSE Sign1 message using state inherited from
 * SignCommon. sign() builds the to-be-signed array, signs it with SHA256withECDSA and stores the
 * fixed-width r||s bytes. EncodeCBORObject emits the four-element message, and
 * DecodeFromCBORObject fills the same fields from a received one. Once either path sets
 * rgbSignature, sign() does nothing and encoding is allowed.
 */
package com.assaabloy.miot.services.dcf.edhoc.cose;

import COSE.CoseException;
import COSE.MessageTag;
import COSE.SignCommon;

import com.upokecenter.cbor.CBORObject;
import com.upokecenter.cbor.CBORType;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;

public class Sign1Message extends SignCommon {
    private static final String ALGORITHM_NAME = "SHA256withECDSA";
    /**
     * Width of each of r and s, so every signature produced here is 64 bytes.
     */
    private static final int SIGNATURE_LENGTH = 32;

    byte[] rgbSignature;

    public Sign1Message() {
        this(true, true);
    }

    public Sign1Message(boolean fEmitTag, boolean fEmitContent) {
        emitTag = fEmitTag;
        contextString = "Signature1";
        emitContent = fEmitContent;
        messageTag = MessageTag.Sign1;
    }

    public void sign(PrivateKey privateKey) throws CoseException {
        CBORObject obj;

        //  Verify that we have content;
        if (rgbContent == null) throw new CoseException("No Content Specified");
        // An existing signature, whether from an earlier sign() or from decoding, is kept, so
        // signing again with another key changes nothing.
        if (rgbSignature != null) return;

        //  Encode the body

        if (rgbProtected == null) {
            // Absent protected headers are carried as zero-length bytes, not as an encoded empty
            // map.
            if (objProtected.size() > 0) rgbProtected = objProtected.EncodeToBytes();
            else rgbProtected = new byte[0];
        }

        // A verifier must rebuild this exact array, in this order, to check the signature.
        obj = CBORObject.NewArray();

        obj.Add(contextString);
        obj.Add(rgbProtected);
        obj.Add(externalData);
        obj.Add(rgbContent);

        rgbSignature = computeSignature(obj.EncodeToBytes(), privateKey);

        ProcessCounterSignatures();
    }

    static byte[] computeSignature(byte[] bytesToSign, PrivateKey privateKey) throws CoseException {
        try {
            Signature sig = Signature.getInstance(ALGORITHM_NAME);
            sig.initSign(privateKey);
            sig.update(bytesToSign);

            // Java returns a DER SEQUENCE of two INTEGERs. Any failure other than a missing
            // algorithm, including a CoseException from the conversion, is rewrapped below as
            // Signature failure.
            return convertDerToConcat(sig.sign(), SIGNATURE_LENGTH);
        } catch (NoSuchAlgorithmException e) {
            throw new CoseException("Algorithm not supported", e);
        } catch (Exception e) {
            throw new CoseException("Signature failure", e);
        }
    }

    @Override
    protected void DecodeFromCBORObject(CBORObject messageObject) throws CoseException {
        if (messageObject.size() != 4) throw new CoseException("Invalid Sign1 structure");

        //  Verify the correct type of the object
        if (messageObject.get(0).getType() != CBORType.ByteString)
            throw new CoseException(
                "Invalid Sign1 structure");
        rgbProtected = messageObject.get(0).GetByteString();

        //  Protected attributes
        if (messageObject.get(0).GetByteString().length == 0) objProtected = CBORObject.NewMap();
        else {
            objProtected = CBORObject.DecodeFromBytes(rgbProtected);
            // A non-empty encoding of an empty map is normalized to zero-length bytes, the same
            // form sign() produces.
            if (objProtected.size() == 0) rgbProtected = new byte[0];
        }

        //  Verify unprotected attributes
        if (messageObject.get(1).getType() != CBORType.Map)
            throw new CoseException(
                "Invalid Sign1 structure");
        objUnprotected = messageObject.get(1);

        //  Payload
        if (messageObject.get(2).getType() == CBORType.ByteString)
            rgbContent = messageObject.get(2).GetByteString();
        else if (!messageObject.get(2).isNull()) {
            throw new CoseException(
                "Invalid Sign1 structure");
        }

        //  Signature
        if (messageObject.get(3).getType() != CBORType.ByteString)
            throw new CoseException(
                "Invalid Sign1 structure");
        rgbSignature = messageObject.get(3).GetByteString();
    }

    @Override
    protected CBORObject EncodeCBORObject() throws CoseException {
        CBORObject obj;

        if (rgbSignature == null) throw new CoseException("sign function not called");
        if (rgbProtected == null) throw new CoseException("Internal Error");

        obj = CBORObject.NewArray();

        obj.Add(rgbProtected);
        obj.Add(objUnprotected);
        // Without emitted content, the payload slot holds CBOR null.
        if (emitContent) obj.Add(rgbContent);
        else obj.Add(null);
        obj.Add(rgbSignature);

        return obj;
    }

    // Converts a DER-encoded ECDSA signature into the fixed-length r||s form.
    private static byte[] convertDerToConcat(byte[] derSignature, int outputLength)
        throws CoseException {
        byte[] signature = new byte[2 * outputLength];
        int lenPad;
        int rsOffset;

        if (derSignature[0] != 0x30) throw new CoseException("Unexpected signature input");
        // In a long-form length, the low bits count the extra length bytes. Either way rsOffset
        // lands on r's length byte, just after the 0x02 tag: header 30 44 gives 3, and header 30
        // 81 88 gives 4.
        if ((derSignature[1] & 0x80) != 0) rsOffset = 3 + (0x7f & derSignature[1]);
        else rsOffset = 3;

        int rLength = derSignature[rsOffset];
        int rOffset;
        // A 33-byte r with a leading zero byte skips that byte and fills positions 0 to 31. A
        // 31-byte r starts at position 1, behind one zero byte.
        if (rLength > outputLength) {
            rOffset = rsOffset + 1 + (rLength - outputLength);
            rLength = outputLength;
            lenPad = 0;
        } else {
            rOffset = rsOffset + 1;
            lenPad = outputLength - rLength;
        }

        System.arraycopy(derSignature, rOffset, signature, lenPad, rLength);

        // Skips r's length byte, its value bytes and the 0x02 tag of s, landing on s's length
        // byte.
        rsOffset += 1 + derSignature[rsOffset] + 1;

        int sLength = derSignature[rsOffset];
        int sOffset;
        if (sLength > outputLength) {
            sOffset = rsOffset + 1 + (sLength - outputLength);
            sLength = outputLength;
            lenPad = 0;
        } else {
            sOffset = rsOffset + 1;
            lenPad = outputLength - sLength;
        }

        System.arraycopy(derSignature, sOffset, signature, outputLength + lenPad, sLength);

        return signature;
    }
}
