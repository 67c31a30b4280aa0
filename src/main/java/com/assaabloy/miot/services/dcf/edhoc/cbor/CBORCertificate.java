/*
 * Builds and reads COSE certificate headers: x5t (label 34) identifies a certificate by a
 * truncated SHA-256 hash, and x5chain (label 33) carries the DER certificate bytes. x5t and x5c
 * each wrap a header value in a one-entry map through getMap, giving for example {34: [-15, h]},
 * where h is the first 8 digest bytes. The static checks, toX509Chain and extractCred read the
 * same labels back from a received ID_CRED map.
 */
package com.assaabloy.miot.services.dcf.edhoc.cbor;

import com.assaabloy.miot.services.dcf.edhoc.exception.ConfigurationException;
import com.assaabloy.miot.services.dcf.edhoc.exception.MessageDecodeException;
import com.upokecenter.cbor.CBORObject;
import com.upokecenter.cbor.CBORType;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.Arrays;

public class CBORCertificate {
    public static final short COSE_CERT_TAG = 33;       //x5chain
    public static final short COSE_CERT_HASH_TAG = 34;  //x5t
    /**
     * -15 is the COSE algorithm identifier for SHA-256 truncated to 64 bits, which matches the
     * 8-byte cut in x5tValue.
     */
    private static final short COSE_SHA256_TAG = -15;

    public CBORObject x5t(X509Certificate cert) {
        try {
            return x5t(cert.getEncoded());
        } catch (CertificateEncodingException e) {
            throw new ConfigurationException(e);
        }
    }

    public CBORObject x5t(byte[] cert) {
        return getMap(x5tTag(), x5tValue(cert));
    }

    public CBORObject x5tTag() {
        return CBORObject.FromObject(COSE_CERT_HASH_TAG);
    }

    public CBORObject x5tValue(byte[] cert) throws ConfigurationException {
        try {
            // SHA-256 hash of the certificate, truncated to 8 bytes
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(cert);
            // Arrays.copyOf keeps bytes 0 to 7 of the 32-byte digest; both sides must truncate the
            // same way, or the equality check in KeyStore.byX5t fails.
            byte[] hash = Arrays.copyOf(md.digest(), 8);

            // The indicator that the hash algorithm used is SHA-256
            CBORObject certHash = CBORObject.NewArray();
            certHash.Add(CBORObject.FromObject(COSE_SHA256_TAG));
            certHash.Add(CBORObject.FromObject(hash));
            return certHash;
        } catch (NoSuchAlgorithmException e) {
            throw new ConfigurationException(e);
        }
    }

    public CBORObject x5c(X509Certificate cert) {
        try {
            return x5c(cert.getEncoded());
        } catch (CertificateEncodingException e) {
            throw new ConfigurationException(e);
        }
    }

    public CBORObject x5c(byte[] cert) {
        return getMap(x5cTag(), x5cValue(cert));
    }

    public CBORObject x5cTag() {
        return CBORObject.FromObject(COSE_CERT_TAG);
    }

    /**
     * The DER bytes become a single CBOR byte string; nothing is parsed or validated here.
     */
    public CBORObject x5cValue(byte[] cert) {
        return CBORObject.FromObject(cert);
    }

    public CBORObject getMap(CBORObject tag, CBORObject value) {
        CBORObject map = CBORObject.NewMap();
        map.Add(tag, value);
        return map;
    }

    public static boolean isCertHashAuthType(CBORObject idCred) {
        // The map lookup yields null for an absent key, so this only tests that the label is
        // present; the value's type is not checked.
        return idCred.get(CBORObject.FromObject(CBORCertificate.COSE_CERT_HASH_TAG)) != null;
    }

    public static boolean isCertChainAuthType(CBORObject idCred) {
        return idCred.get(CBORObject.FromObject(CBORCertificate.COSE_CERT_TAG)) != null;
    }

    public X509Certificate[] toX509Chain(CBORObject IDCred) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        // The IDCred map must contain label 33; otherwise get returns null and getType throws
        // NullPointerException.
        CBORType certType = IDCred.get(CBORObject.FromObject(CBORCertificate.COSE_CERT_TAG)).getType();
        CBORObject x5chain = IDCred.get(CBORObject.FromObject(CBORCertificate.COSE_CERT_TAG));

        if (certType == CBORType.ByteString) {
            // A lone byte string is decoded as a chain of one certificate.
            return new X509Certificate[]{(X509Certificate) cf.generateCertificate(new ByteArrayInputStream(x5chain.GetByteString()))};
        } else if (certType == CBORType.Array) {
            X509Certificate[] chain = new X509Certificate[x5chain.size()];
            for (int i = 0; i < chain.length; i++) {
                // Every array element must be a byte string holding a DER certificate; order is
                // kept as sent, and KeyStore.verifyX5chain treats the last element as the end
                // certificate.
                chain[i] = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(x5chain.get(i).GetByteString()));
            }
            return chain;
        } else {
            throw new MessageDecodeException("IDCred - certificate chain has wrong type. Supported: ByteString | Array");
        }
    }

    public CBORObject extractCred(CBORObject IDCred) {
        CBORType certType = IDCred.get(CBORObject.FromObject(CBORCertificate.COSE_CERT_TAG)).getType();
        CBORObject x5chain = IDCred.get(CBORObject.FromObject(CBORCertificate.COSE_CERT_TAG));

        if (certType == CBORType.ByteString) {
            // A byte string is wrapped again as a fresh CBOR byte string, while an array is
            // returned as the same object taken from the map.
            return x5cValue(x5chain.GetByteString());
        } else if (certType == CBORType.Array) {
            return x5chain;
        } else {
            throw new MessageDecodeException("IDCred - certificate chain has wrong type. Supported: ByteString | Array");
        }
    }

}
