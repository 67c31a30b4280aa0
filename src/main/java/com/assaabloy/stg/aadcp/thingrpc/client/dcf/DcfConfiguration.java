package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.Validate;

public final class DcfConfiguration {
    private final PrivateKey privateKey;
    private final X509Certificate certificate;
    private final X509Certificate[] trustedCertificates;
    private final boolean checkRevocationStatus;
    private final int responseTimeoutS;
    private final boolean suppressNonTrpcResponses;

    private DcfConfiguration(Builder builder) {
        privateKey = builder.privateKey;
        certificate = builder.certificate;
        trustedCertificates = builder.trustedCertificates.clone();
        checkRevocationStatus = builder.checkRevocationStatus;
        responseTimeoutS = builder.responseTimeoutS;
        suppressNonTrpcResponses = builder.suppressNonTrpcResponses;
    }

    PrivateKey privateKey() {
        return privateKey;
    }

    X509Certificate certificate() {
        return certificate;
    }

    Set<X509Certificate> trustedCertificates() {
        return new HashSet<>(Arrays.asList(trustedCertificates));
    }

    boolean checkRevocationStatus() {
        return checkRevocationStatus;
    }

    int getResponseTimeoutS() {
        return responseTimeoutS;
    }

    boolean suppressNonTrpcResponses() {
        return suppressNonTrpcResponses;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private static final int DEFAULT_RESPONSE_TIMEOUT_S = 4;

        private PrivateKey privateKey;
        private X509Certificate certificate;
        private X509Certificate[] trustedCertificates;
        private boolean checkRevocationStatus = true;
        private int responseTimeoutS = DEFAULT_RESPONSE_TIMEOUT_S;
        private boolean suppressNonTrpcResponses = false;

        public Builder privateKey(PrivateKey privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder certificate(X509Certificate certificate) {
            this.certificate = certificate;
            return this;
        }

        public Builder trustedCertificates(X509Certificate... trustedCertificates) {
            this.trustedCertificates = trustedCertificates.clone();
            return this;
        }

        public Builder checkRevocationStatus(boolean checkRevocationStatus) {
            this.checkRevocationStatus = checkRevocationStatus;
            return this;
        }

        /**
         * Response timeout in seconds used for all requests. Defaults to 4 seconds.
         */
        public Builder responseTimeout(int responseTimeoutS) {
            this.responseTimeoutS = responseTimeoutS;
            return this;
        }

        /**
         * Suppress non-tRPC responses, e.g. CoAP ping response.
         * <p>
         * Ignore responses with message type or token that doesn't correspond to a tRPC request type
         * or token type, for example ACK, empty message.
         * <p>
         * When this option is not used, a non-tRPC response causes {@link com.assaabloy.stg.aadcp.thingrpc.common.BadPeer}
         * to be thrown immediately.
         * <p>
         * If this option is used, a server that never sends a tRPC response at all will block endlessly.
         * By default, {@link com.assaabloy.stg.aadcp.thingrpc.client.Timeout} is thrown if no
         * tRPC response is received in a configured time interval.
         */
        public Builder suppressNonTrpcResponses(boolean suppressNonTrpcResponses) {
            this.suppressNonTrpcResponses = suppressNonTrpcResponses;
            return this;
        }

        public DcfConfiguration build() {
            validate();
            return new DcfConfiguration(this);
        }

        private void validate() {
            Validate.notNull(privateKey, "privateKey cannot be null");
            Validate.notNull(certificate, "certificate cannot be null");
            Validate.notEmpty(trustedCertificates, "trustedCertificates cannot be null or empty");
            Validate.noNullElements(trustedCertificates, "trustedCertificates cannot contain null elements");
            Validate.isTrue(responseTimeoutS > 0, "responseTimeout must be greater than 0");
        }
    }
}
