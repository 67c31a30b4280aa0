/*
 * Holds one local credential for EDHOC authentication: a private key, its certificate or
 * certificate chain, the certificate trusted for peers, the method used to present it, and an
 * optional kid. Every constructor ends in one of the two kid-taking constructors, so certificate
 * and certificateChain are always both set and agree with each other.
 */
package com.assaabloy.miot.services.dcf.edhoc.auth;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import lombok.Getter;

public class KeySlot {
    private final AuthMethod authMethod;
    private final PrivateKey privateKey;
    private final X509Certificate certificate;
    private final X509Certificate trustedCertificate;
    @Getter
    private final String kid;
    @Getter
    private final X509Certificate[] certificateChain;

    public KeySlot(PrivateKey privateKey, X509Certificate certificate, X509Certificate trustedCertificate, AuthMethod authMethod) {
        this(null, privateKey, certificate, trustedCertificate, authMethod);
    }

    public KeySlot(PrivateKey privateKey, X509Certificate[] certificateChain, X509Certificate trustedCertificate, AuthMethod authMethod) {
        this(null, privateKey, certificateChain, trustedCertificate, authMethod);
    }

    public KeySlot(String kid, PrivateKey privateKey, X509Certificate certificate, X509Certificate trustedCertificate, AuthMethod authMethod) {
        this.privateKey = privateKey;
        this.certificate = certificate;
        this.trustedCertificate = trustedCertificate;
        this.kid = kid;
        // A single certificate is wrapped as a one-element chain, so getCertificateChain works for
        // either method.
        this.certificateChain = new X509Certificate[]{certificate};
        this.authMethod = authMethod;
    }

    public KeySlot(String kid, PrivateKey privateKey, X509Certificate[] certificateChain, X509Certificate trustedCertificate, AuthMethod authMethod) {
        this.privateKey = privateKey;
        this.certificateChain = certificateChain;
        this.trustedCertificate = trustedCertificate;
        // The leaf is taken from index 0, so an empty array throws ArrayIndexOutOfBoundsException
        // and a null array throws NullPointerException. The array is stored as passed, not copied.
        this.certificate = certificateChain[0];
        this.kid = kid;
        this.authMethod = authMethod;
    }

    public AuthMethod getAuthMethod() {
        return authMethod;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public X509Certificate getTrustedCertificate() {
        return trustedCertificate;
    }
}
