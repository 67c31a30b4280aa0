/*
 * Holds an ECDSA signature as its two integers and converts it to and from the DER SEQUENCE form
 * that Bouncy Castle signers use.
 */
package com.assaabloy.seos.access.crypto;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.math.BigInteger;

/** An ECDSA signature (r, s). */
public class EcdsaSignature {
    private final BigInteger r;
    private final BigInteger s;

    public EcdsaSignature(BigInteger r, BigInteger s) {
        this.r = r;
        this.s = s;
    }

    /** Reads the DER SEQUENCE { INTEGER r, INTEGER s }. */
    public static EcdsaSignature decodeAsn1(byte[] der) {
        ASN1Sequence sequence = ASN1Sequence.getInstance(der);
        // Only the first two elements of the sequence are read.
        return new EcdsaSignature(ASN1Integer.getInstance(sequence.getObjectAt(0)).getValue(),
                ASN1Integer.getInstance(sequence.getObjectAt(1)).getValue());
    }

    public byte[] encodeAsn1() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(r));
        v.add(new ASN1Integer(s));
        try {
            // DER gives each integer its minimal length, plus a sign byte when the top bit is set,
            // so the output length varies with r and s.
            return new DERSequence(v).getEncoded();
        } catch (IOException e) {
            // The checked IOException is wrapped, so encodeAsn1 needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public BigInteger r() {
        return r;
    }

    public BigInteger s() {
        return s;
    }
}
