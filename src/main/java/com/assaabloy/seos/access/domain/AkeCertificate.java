package com.assaabloy.seos.access.domain;

import app.ble.session.TlvParser;
import app.ble.session.ValueHolder;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.crypto.EcdsaSignature;
import com.assaabloy.seos.access.crypto.InvalidSignatureException;
import com.assaabloy.seos.access.internal.util.Tlv;
import com.assaabloy.seos.access.util.SeosException;

import java.util.List;

/**
 * A card-verifiable certificate of an AKE keyset: 7F21 { 86 public point, 5F37 ECDSA signature (DER) },
 * the signature made by the root key over the encoded 86 element.
 */
public final class AkeCertificate {
    public static final SeosTag CERTIFICATE_TAG = new SeosTag(0x7F21);
    public static final SeosTag PUBLIC_POINT_TAG = new SeosTag(0x86);
    public static final SeosTag SIGNATURE_TAG = new SeosTag(0x5F37);

    private final byte[] encoded;
    private final byte[] publicPoint;
    private final byte[] signature;

    private AkeCertificate(byte[] encoded, byte[] publicPoint, byte[] signature) {
        this.encoded = encoded;
        this.publicPoint = publicPoint;
        this.signature = signature;
    }

    /** Reads the certificate without checking its signature; a malformed one throws SeosException. */
    public static AkeCertificate parse(byte[] encoded) {
        ValueHolder<List<TlvParser.Element2>> elements = TlvParser.findByTag(encoded, 0, encoded.length, CERTIFICATE_TAG.tag());
        if (!elements.isPresent() || elements.get().size() != 2
                || elements.get().get(0).tag != PUBLIC_POINT_TAG.tag() || elements.get().get(1).tag != SIGNATURE_TAG.tag()) {
            throw new SeosException("Malformed AKE certificate");
        }
        return new AkeCertificate(encoded.clone(), elements.get().get(0).extractValue(encoded),
                elements.get().get(1).extractValue(encoded));
    }

    /** Reads the certificate and checks that the root key signed it. */
    public static AkeCertificate parse(byte[] encoded, EccPublicKey rootKey) throws InvalidSignatureException {
        AkeCertificate certificate = parse(encoded);
        try {
            rootKey.verify(certificate.signedData(), EcdsaSignature.decodeAsn1(certificate.signature));
        } catch (IllegalArgumentException e) {
            throw new InvalidSignatureException("Malformed certificate signature", e);
        }
        return certificate;
    }

    /** Encodes a certificate for the public point, signed by the given signature over {@link #signedData(byte[])}. */
    public static AkeCertificate create(byte[] publicPoint, EcdsaSignature signature) {
        byte[] body = concat(signedData(publicPoint), Tlv.encode(SIGNATURE_TAG, signature.encodeAsn1()));
        return parse(Tlv.encode(CERTIFICATE_TAG, body));
    }

    public static byte[] signedData(byte[] publicPoint) {
        return Tlv.encode(PUBLIC_POINT_TAG, publicPoint);
    }

    private byte[] signedData() {
        return signedData(publicPoint);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    public byte[] encoded() {
        return encoded.clone();
    }

    public byte[] publicPoint() {
        return publicPoint.clone();
    }
}
