/*
 * Holds an AKE keyset in one of two forms, chosen by the public constructor: an embedded
 * certificate with the IFD root key, or the tags of objects kept elsewhere in the ADF. Later code
 * tells the forms apart only by whether the X.509 certificate tag is set, and seosData writes the
 * keyset's TLV body in a fixed order for that form. The keyset's own tag comes from its key number
 * through the KeysetObject default, so KEY_2 is stored under 0xBF32.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.internal.util.Tlv;

import java.io.ByteArrayOutputStream;

/**
 * An asymmetric (AKE) keyset: a private key and either an AKE certificate with the IFD root key, or
 * the tags of the X.509 certificate and root public key objects stored in the same ADF.
 * Encoded as flags, 80 private key, then 81 certificate and 82 root point, or 83 and 84 the two tags.
 */
public final class AkeKeysetObject implements KeysetObject<AuthenticationKeysetFlags> {
    private final KeyNumber keyNumber;
    private final AuthenticationKeysetFlags keyFlags;
    private final EccPrivateKey privateKey;
    private final AkeCertificate certificate;
    private final EccPublicKey ifdRootKey;
    private final SeosTag x509CertificateTag;
    private final SeosTag rootPublicKeyTag;

    public AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags keyFlags, EccPrivateKey privateKey,
                           AkeCertificate certificate, EccPublicKey ifdRootKey) {
        this(keyNumber, keyFlags, privateKey, certificate, ifdRootKey, null, null);
    }

    public AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags keyFlags, EccPrivateKey privateKey,
                           SeosTag x509CertificateTag, SeosTag rootPublicKeyTag) {
        this(keyNumber, keyFlags, privateKey, null, null, x509CertificateTag, rootPublicKeyTag);
    }

    /**
     * The fields of the form not chosen stay null, so their accessors return null.
     */
    private AkeKeysetObject(KeyNumber keyNumber, AuthenticationKeysetFlags keyFlags, EccPrivateKey privateKey,
                            AkeCertificate certificate, EccPublicKey ifdRootKey,
                            SeosTag x509CertificateTag, SeosTag rootPublicKeyTag) {
        this.keyNumber = keyNumber;
        this.keyFlags = keyFlags;
        this.privateKey = privateKey;
        this.certificate = certificate;
        this.ifdRootKey = ifdRootKey;
        this.x509CertificateTag = x509CertificateTag;
        this.rootPublicKeyTag = rootPublicKeyTag;
    }

    @Override
    public KeyNumber getKeyNumber() {
        return keyNumber;
    }

    @Override
    public AuthenticationKeysetFlags getKeyFlags() {
        return keyFlags;
    }

    public EccPrivateKey privateKey() {
        return privateKey;
    }

    public boolean isX509() {
        return x509CertificateTag != null;
    }

    public AkeCertificate certificate() {
        return certificate;
    }

    public EccPublicKey ifdRootKey() {
        return ifdRootKey;
    }

    public SeosTag x509CertificateTag() {
        return x509CertificateTag;
    }

    public SeosTag rootPublicKeyTag() {
        return rootPublicKeyTag;
    }

    @Override
    public byte[] seosData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, keyFlags.encode());
        // The flags always lead, and the private key element is left out when no private key is
        // given.
        if (privateKey != null) {
            write(out, Tlv.encode(new SeosTag(0x80), privateKey.getBytes()));
        }
        // Only the certificate tag decides the branch, and the root public key tag is written
        // alongside it without a check of its own.
        if (isX509()) {
            write(out, Tlv.encode(new SeosTag(0x83), x509CertificateTag.toBytes()));
            write(out, Tlv.encode(new SeosTag(0x84), rootPublicKeyTag.toBytes()));
        } else {
            // In this form both the certificate and the IFD root key are read, so both must have
            // been set.
            write(out, Tlv.encode(new SeosTag(0x81), certificate.encoded()));
            write(out, Tlv.encode(new SeosTag(0x82), ifdRootKey.uncompressedPoint()));
        }
        return out.toByteArray();
    }

    /**
     * ByteArrayOutputStream.write on an array range throws no IOException, which keeps seosData
     * free of checked exceptions.
     */
    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
