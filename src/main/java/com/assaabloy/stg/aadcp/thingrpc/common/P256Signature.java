package com.assaabloy.stg.aadcp.thingrpc.common;

import java.math.BigInteger;

/**
 * Helper class for parsing and formatting a P-256 ECDSA signature encoded in either
 * ASN.1 DER format or "raw" format (Fixed width 32 bytes big endian R followed by S).
 */
public class P256Signature {

    private static final byte INTEGER_PREFIX = 0x02;
    private static final byte DER_SIG_PREFIX = 0x30;
    private static final int TAG_AND_LENGTH_SIZE = 2;

    public static final int COORDINATE_SIZE_BYTES = 32;
    public static final int COORDINATES = 2;
    public static final int SIGNATURE_SIZE_BYTES = COORDINATE_SIZE_BYTES * COORDINATES;

    private static final String EXPECTED_SEQ_TAG = "Expected tag 0x30, got: ";
    private static final String EXPECTED_INT_TAG = "Expected tag 0x02, got: ";
    static final int MAX_ALLOWED_INT_SIZE = COORDINATE_SIZE_BYTES + 1;

    private final BigInteger r;
    private final BigInteger s;
    /**
     * Both encodings are computed once in the constructor and only handed out as clones.
     */
    private byte[] derBytes;
    private byte[] rawBytes;

    /**
     * Each component must be non-zero and fit in 32 unsigned bytes before the DER and raw
     * encodings are precomputed.
     */
    P256Signature(BigInteger r, BigInteger s) {
        if (!possibleToFitTo32Bytes(r))
            throw new IllegalArgumentException("R too big, not possible to fit to 32 bytes");
        if (!possibleToFitTo32Bytes(s))
            throw new IllegalArgumentException("S too big, not possible to fit to 32 bytes");
        if (r.equals(BigInteger.ZERO))
            throw new IllegalArgumentException("R cannot be zero in ECDSA signature");
        if (s.equals(BigInteger.ZERO))
            throw new IllegalArgumentException("S cannot be zero in ECDSA signature");
        this.r = r;
        this.s = s;
        setDerBytes();
        setRawBytes();
    }

    /**
     * Decodes a ECDSA signature from raw bytes (r in big endian form followed by s in big endian form, both
     * expanded to 32 bytes) and turns into its canonical BigInteger components r and s.
     * @param signature a byte array of length 64
     * @return a P256Signature object corresponding to the signature
     */
    public static P256Signature fromRawBytes(byte[] signature) {
        if (signature.length != SIGNATURE_SIZE_BYTES)
            throw new IllegalArgumentException("Expected " + SIGNATURE_SIZE_BYTES + " bytes, got: " + signature.length);
        byte[] rBytesExpanded = new byte[COORDINATE_SIZE_BYTES];
        byte[] sBytesExpanded = new byte[COORDINATE_SIZE_BYTES];
        System.arraycopy(signature, 0, rBytesExpanded, 0, COORDINATE_SIZE_BYTES);
        System.arraycopy(signature, COORDINATE_SIZE_BYTES, sBytesExpanded, 0, COORDINATE_SIZE_BYTES);
        // Each half becomes a minimal two's-complement array so BigInteger reads it as
        // non-negative.
        byte[] rBytes = makeSignedIntegerWithNoRedundantZeroes(rBytesExpanded);
        byte[] sBytes = makeSignedIntegerWithNoRedundantZeroes(sBytesExpanded);
        BigInteger r = new BigInteger(rBytes);
        BigInteger s = new BigInteger(sBytes);

        return new P256Signature(r, s);
    }

    /**
     * Drops leading zero bytes but keeps one when the next byte has its top bit set. Example: 00
     * 00 85 .. (32 bytes) gives 00 85 .. (31 bytes). All-zero input throws.
     */
    private static byte[] makeSignedIntegerWithNoRedundantZeroes(byte[] unsigned) {
        int index = 0;
        while (index < unsigned.length && unsigned[index] == 0x0) {
            ++index;
        }
        if (index == unsigned.length)
            // this is a zero component (r or s); this is illegal in P-256 signatures
            throw new IllegalArgumentException("r or s cannot be zero in ECDSA signature");

        // If the very first byte has the top bit set, index becomes -1 and the result grows to 33
        // bytes with a leading zero.
        if ((unsigned[index] & 0x80) != 0) {
            index--;
        }
        byte[] res = new byte[unsigned.length - index];
        if (index == -1) {
            // Copies shifted by one, so res[0] stays 0 as the sign byte.
            System.arraycopy(unsigned, 0, res, 0 + 1, unsigned.length);
        } else {
            System.arraycopy(unsigned, index, res, 0, unsigned.length - index);
        }
        return res;
    }

    /**
     * Decodes a ASN.1 DER encoded signature (two DER integers in a sequence) and turns into its canonical BigInteger
     * components r and s.
     * @param signature DER encoded signature data
     * @return a P256Signature object corresponding to the signature
     */
    public static P256Signature fromDerBytes(byte[] signature) {
        int pos = 0;

        // sequence header
        if (signature[pos++] != DER_SIG_PREFIX)
            throw new IllegalArgumentException(EXPECTED_SEQ_TAG + signature[pos-1]);
        // The length is read as a single signed byte, so only the short DER length form is
        // accepted. A P-256 signature is at most 72 bytes, a content length of 70.
        if (signature[pos++] + TAG_AND_LENGTH_SIZE != signature.length)
            throw new IllegalArgumentException("Bad sequence length");

        // r
        if (signature[pos++] != INTEGER_PREFIX)
            throw new IllegalArgumentException(EXPECTED_INT_TAG + signature[pos-1]);
        // Sizes come straight from the input. rBytes is copied as given, so a redundant leading
        // zero is accepted here and dropped when re-encoding.
        byte rSize = signature[pos++];
        byte[] rBytes = new byte[rSize];
        System.arraycopy(signature, pos, rBytes, 0, rSize);
        pos += rSize;
        BigInteger r = new BigInteger(rBytes);
        // Rejects negative values only; zero passes here and is rejected by the constructor.
        if (!r.abs().equals(r))
            throw new IllegalArgumentException("r was not positive");

        // s
        if (signature[pos++] != INTEGER_PREFIX)
            throw new IllegalArgumentException(EXPECTED_INT_TAG + signature[pos-1]);
        byte sSize = signature[pos++];
        byte[] sBytes = new byte[sSize];
        System.arraycopy(signature, pos, sBytes, 0, sSize);
        pos += sSize;
        BigInteger s = new BigInteger(sBytes);
        if (!s.abs().equals(s))
            throw new IllegalArgumentException("s was not positive");

        // verify that there is nothing left
        if (pos != signature.length)
            throw new IllegalArgumentException("Sequence contains data after second integer");
        return new P256Signature(r, s);
    }

    private void setRawBytes() {
        byte[] rBytesExpanded = fitTo32(r);
        byte[] sBytesExpanded = fitTo32(s);
        rawBytes = new byte[SIGNATURE_SIZE_BYTES];
        System.arraycopy(rBytesExpanded, 0, rawBytes,0, rBytesExpanded.length);
        System.arraycopy(sBytesExpanded,0, rawBytes,rBytesExpanded.length, sBytesExpanded.length);
    }

    /**
     * A 33-byte toByteArray is a leading sign zero (guaranteed by possibleToFitTo32Bytes) and is
     * dropped. Shorter values are right-aligned and zero-padded, e.g. 0x85 gives bytes 00 85,
     * placed at result[30..31].
     */
    private byte[] fitTo32(BigInteger component) {
        byte[] result = new byte[COORDINATE_SIZE_BYTES];
        if (component.toByteArray().length == MAX_ALLOWED_INT_SIZE) {
            System.arraycopy(component.toByteArray(), 1, result,0, COORDINATE_SIZE_BYTES);
        } else {
            System.arraycopy(component.toByteArray(), 0, result, result.length-component.toByteArray().length, component.toByteArray().length);
        }
        return result;
    }

    /**
     * toByteArray includes a sign bit, so a 256-bit value with its top bit set needs 33 bytes, the
     * first being 0.
     */
    private boolean possibleToFitTo32Bytes(BigInteger component) {
        return  (component.toByteArray().length < MAX_ALLOWED_INT_SIZE) ||
                (component.toByteArray().length == MAX_ALLOWED_INT_SIZE && component.toByteArray()[0] == 0);
    }

    /**
     * Layout is 30 len 02 rlen r 02 slen s. toByteArray already gives the minimal signed form DER
     * INTEGER requires. With two 33-byte components contentSize is 70 and the array 72, so every
     * length fits one byte.
     */
    private void setDerBytes() {
        byte[] rBytes = r.toByteArray();
        byte[] sBytes = s.toByteArray();
        int contentSize = rBytes.length + TAG_AND_LENGTH_SIZE +
                sBytes.length + TAG_AND_LENGTH_SIZE;
        derBytes = new byte[contentSize + TAG_AND_LENGTH_SIZE];
        int pos = 0;
        derBytes[pos++] = DER_SIG_PREFIX;
        derBytes[pos++] = (byte) contentSize;
        derBytes[pos++] = INTEGER_PREFIX;
        derBytes[pos++] = (byte) rBytes.length;
        System.arraycopy( rBytes, 0, derBytes, pos, rBytes.length);
        pos += rBytes.length;
        derBytes[pos++] = INTEGER_PREFIX;
        derBytes[pos++] = (byte) sBytes.length;
        System.arraycopy( sBytes, 0, derBytes, pos, sBytes.length);
    }

    public BigInteger getR() {
        return r;
    }

    public BigInteger getS() {
        return s;
    }

    /**
     * Clones so callers cannot alter the cached encoding.
     */
    public byte[] getDerBytes() {
        return derBytes.clone();
    }

    public byte[] getRawBytes() {
        return rawBytes.clone();
    }
}
