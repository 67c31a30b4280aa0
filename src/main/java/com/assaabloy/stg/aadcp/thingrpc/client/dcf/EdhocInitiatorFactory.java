/*
 * Builds an EDHOC initiator that stores its sessions in the caller's repository and authenticates
 * with a key store holding one slot per trusted certificate.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.miot.services.dcf.edhoc.EdhocInitiator;
import com.assaabloy.miot.services.dcf.edhoc.auth.AuthMethod;
import com.assaabloy.miot.services.dcf.edhoc.auth.KeySlot;
import com.assaabloy.miot.services.dcf.edhoc.auth.KeyStore;
import com.assaabloy.miot.services.dcf.edhoc.session.InitiatorSession;
import com.assaabloy.miot.services.dcf.edhoc.session.SessionRepository;
import com.assaabloy.miot.services.dcf.edhoc.util.EdhocCipherSuite;

import java.security.cert.X509Certificate;

final class EdhocInitiatorFactory {
    private EdhocInitiatorFactory() {
    }

    static EdhocInitiator create(DcfConfiguration configuration, SessionRepository<InitiatorSession> sessionRepository) {
        // The repository passed in is the one DcfClientSession later reads the finished session
        // from.
        return new EdhocInitiator.Builder(EdhocCipherSuite.SUITE_2)
                .repository(sessionRepository)
                .keyStore(createKeyStore(configuration))
                .build();
    }

    private static KeyStore createKeyStore(DcfConfiguration configuration) {
        KeyStore.Builder builder = new KeyStore.Builder();
        // Revocation checking is set once for the whole key store; the configuration builder
        // defaults it to true.
        builder.checkRevocationStatus(configuration.checkRevocationStatus());

        // trustedCertificates() returns a set, so equal certificates give a single slot; every
        // slot pairs the same own key and certificate with a different trust anchor.
        for (X509Certificate cert : configuration.trustedCertificates()) {
            builder.add(new KeySlot(configuration.privateKey(), // private key for cert
                    configuration.certificate(),  // my cert
                    cert,   // trust anchor
                    AuthMethod.X5CHAIN));
        }
        return builder.build();
    }
}
