/*
 * Holds the local key slots and picks the one to use for a peer, either by kid, by certificate
 * hash, or by validating the peer's X.509 chain. verifyX5chain selects a slot through findKeySlot,
 * which uses a hash lookup for a self-signed end certificate and signature matching otherwise. It
 * then verifies the chain, checking revocation against the slot's trusted certificate only when
 * that is enabled. The slot set is shared and mutable: add and addAll change it after
 * construction.
 */
package com.assaabloy.miot.services.dcf.edhoc.auth;

import com.assaabloy.miot.services.dcf.edhoc.cbor.CBORCertificate;
import com.assaabloy.miot.services.dcf.edhoc.exception.AuthenticationException;
import com.assaabloy.miot.services.dcf.edhoc.exception.ConfigurationException;
import com.assaabloy.miot.services.dcf.edhoc.util.EdhocCryptoUtil;
import com.upokecenter.cbor.CBORObject;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

public class KeyStore {
    private final CBORCertificate cborCertificate;
    private final Set<KeySlot> keySlots;
    /**
     * The constructors leave this true unless told otherwise, while Builder's own field starts
     * false, so a built store checks revocation only after checkRevocationStatus(true) is called.
     */
    private boolean checkRevocationStatus = true;

    private KeyStore(Builder builder) {
        this.cborCertificate = builder.cborCertificate;
        this.keySlots = builder.keySlots;
        this.checkRevocationStatus = builder.checkRevocationStatus;
    }

    public KeyStore(CBORCertificate cborCertificate) {
        this.cborCertificate = cborCertificate;
        this.keySlots = new HashSet<>();
    }

    public KeyStore(CBORCertificate cborCertificate, boolean checkRevocationStatus) {
        this.cborCertificate = cborCertificate;
        this.checkRevocationStatus = checkRevocationStatus;
        this.keySlots = new HashSet<>();
    }

    public KeyStore add(KeySlot keySlot) {
        this.keySlots.add(keySlot);
        return this;
    }

    public KeyStore addAll(Set<KeySlot> keySlots) {
        this.keySlots.addAll(keySlots);
        return this;
    }

    /**
     * Compares the kid's text with each slot's kid; slots with a null kid never match, and a miss
     * throws KID_NOT_FOUND rather than returning null.
     */
    public KeySlot byKid(CBORObject kid) {
        return keySlots.stream()
                .filter(r -> kid.AsString().equals(r.getKid()))
                .findFirst()
                .orElseThrow(() -> new AuthenticationException(
                        AuthenticationException.Type.KID_NOT_FOUND,
                        "Credentials for " + kid + " not found"
                ));
    }

    /**
     * Find key slot by certificate hash
     *
     * @param certHash certificate hash as CBORObject [algId, hash]
     * @return KeySlot
     */
    public KeySlot byX5t(CBORObject certHash) {
        // Each slot is matched by the map that x5t builds from its trusted certificate, so
        // certHash must be in that same {34: [-15, hash]} form for equals to succeed.
        return keySlots.stream()
                .filter(r -> cborCertificate.x5t(r.getTrustedCertificate()).equals(certHash))
                .findFirst()
                .orElseThrow(() -> new AuthenticationException(
                        AuthenticationException.Type.HASH_NOT_MATCH,
                        "Credentials for " + certHash + " not found"
                ));
    }

    /**
     * X5chain validation
     *
     * @param peerChain X509Certificate[]
     * @return KeySlot (root ca)
     * @throws AuthenticationException
     */
    public KeySlot verifyX5chain(X509Certificate[] peerChain) throws AuthenticationException {
        try {
            // The last array element is treated as the end certificate; an empty array throws
            // before any of the catch clauses below can apply.
            X509Certificate userCert = peerChain[peerChain.length - 1];
            KeySlot keySlot = findKeySlot(userCert, EdhocCryptoUtil.isSelfSigned(userCert));
            if (this.checkRevocationStatus) {
                EdhocCryptoUtil.verifyChainAndRevocationStatus(peerChain, keySlot.getTrustedCertificate());
            } else {
                EdhocCryptoUtil.verifyChain(peerChain);
            }
            return keySlot;
        } catch (CertificateExpiredException e) {
            throw new AuthenticationException(
                    AuthenticationException.Type.CERTIFICATE_IN_CHAIN_EXPIRED, e);
        } catch (CertPathValidatorException | SignatureException e) {
            throw new AuthenticationException(AuthenticationException.Type.CERTIFICATE_CHAIN_SIGNATURE_INVALID, e);
        } catch (CertificateException e) {
            throw new AuthenticationException(AuthenticationException.Type.UNKNOWN, e);
        } catch (InvalidKeyException | NoSuchProviderException | InvalidAlgorithmParameterException |
                 NoSuchAlgorithmException e) {
            throw new ConfigurationException(e);
        }
    }

    private KeySlot findKeySlot(X509Certificate userCert, boolean selfSigned) {
        return (selfSigned) ? byX5t(cborCertificate.x5t(userCert)) : matchRootCA(userCert);
    }

    private KeySlot matchRootCA(X509Certificate userCert) {
        // HashSet order is unspecified, so if several trusted certificates verify the signature,
        // the slot returned is not fixed.
        for (KeySlot ks : keySlots) {
            try {
                // Each failed verification is swallowed so that the next slot is tried;
                // COULD_NOT_MATCH_ROOT_CA is thrown only when none succeeds.
                userCert.verify(ks.getTrustedCertificate().getPublicKey());
                return ks;
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException |
                     SignatureException ignored) {
            }
        }
        throw new AuthenticationException(
                AuthenticationException.Type.COULD_NOT_MATCH_ROOT_CA,
                "End certificate could not be validated against any CA");
    }

    public static class Builder {

        /**
         * Each builder creates its own CBORCertificate helper, which the built store later uses
         * for x5t hashes.
         */
        private final CBORCertificate cborCertificate = new CBORCertificate();
        private final Set<KeySlot> keySlots = new HashSet<>();
        private boolean checkRevocationStatus;

        public Builder add(KeySlot keySlot) {
            this.keySlots.add(keySlot);
            return this;
        }

        public Builder checkRevocationStatus(boolean checkRevocationStatus) {
            this.checkRevocationStatus = checkRevocationStatus;
            return this;
        }

        public KeyStore build() {
            return new KeyStore(this);
        }
    }
}
