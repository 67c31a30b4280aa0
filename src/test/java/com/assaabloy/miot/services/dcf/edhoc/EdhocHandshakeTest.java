/*
 * Runs the three-message EDHOC exchange between an EdhocInitiator and an EdhocResponder built on
 * P-256 keys and certificates made during the test, then checks what the session repositories
 * hold. The initiator stores its session under the caller's token, and the responder stores its
 * session under the Cr value from message 2. Each test therefore reads both sessions back under
 * those keys. A good run must leave both sides with the same secret and salt, while a client
 * certificate from an untrusted issuer must make message 3 fail and leave no responder session.
 * newKeyPair and certificate are public static so other tests can reuse them.
 */
package com.assaabloy.miot.services.dcf.edhoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.assaabloy.miot.services.dcf.edhoc.auth.AuthMethod;
import com.assaabloy.miot.services.dcf.edhoc.auth.KeySlot;
import com.assaabloy.miot.services.dcf.edhoc.auth.KeyStore;
import com.assaabloy.miot.services.dcf.edhoc.exception.EdhocException;
import com.assaabloy.miot.services.dcf.edhoc.model.Message1;
import com.assaabloy.miot.services.dcf.edhoc.model.Message2;
import com.assaabloy.miot.services.dcf.edhoc.model.Message3;
import com.assaabloy.miot.services.dcf.edhoc.session.DefaultSessionRepository;
import com.assaabloy.miot.services.dcf.edhoc.session.InitiatorSession;
import com.assaabloy.miot.services.dcf.edhoc.session.ResponderSession;
import com.assaabloy.miot.services.dcf.edhoc.util.EdhocCipherSuite;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class EdhocHandshakeTest {
    /**
     * Key of the initiator's session; message1 and message3 must receive the same token for
     * message3 to find the state that message1 stored.
     */
    private static final String TOKEN = "1";

    /**
     * JUnit builds a new instance for each test, so each test gets empty repositories and never
     * sees another test's sessions.
     */
    private final DefaultSessionRepository<InitiatorSession> initiatorSessions = new DefaultSessionRepository<>();
    private final DefaultSessionRepository<ResponderSession> responderSessions = new DefaultSessionRepository<>();

    @BeforeClass
    public static void addProvider() {
        // Bouncy Castle is added only when no provider named BC is installed yet, so a call from
        // another test class, such as DcfUdpClientTest, does not clash with this one.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    @Test
    public void initiatorAndResponderDeriveTheSameSecretAndSalt() throws Exception {
        // Both end certificates are signed by one self-signed CA, which each side also holds as
        // its trusted certificate.
        KeyPair ca = newKeyPair();
        X509Certificate caCert = certificate("CN=ca", ca, "CN=ca", ca);
        KeyPair device = newKeyPair();
        X509Certificate deviceCert = certificate("CN=device", device, "CN=ca", ca);
        KeyPair client = newKeyPair();
        X509Certificate clientCert = certificate("CN=client", client, "CN=ca", ca);

        EdhocInitiator initiator = initiator(client, clientCert, caCert);
        EdhocResponder responder = responder(device, deviceCert, caCert);

        // The calls must run in this order: message3 needs message 2's payload and the session
        // stored under TOKEN, and verifyMessage3 needs Cr to find the responder's session.
        Message1 message1 = initiator.message1(TOKEN);
        Message2 message2 = responder.message2(message1.getPayload());
        Message3 message3 = initiator.message3(TOKEN, message2.getPayload());
        responder.verifyMessage3(message2.getCr(), message3.getPayload());

        InitiatorSession initiatorSession = initiatorSessions.get(TOKEN);
        ResponderSession responderSession = responderSessions.get(message2.getCr());
        assertArrayEquals(responderSession.getSecret(), initiatorSession.getSecret());
        assertArrayEquals(responderSession.getSalt(), initiatorSession.getSalt());
        assertArrayEquals(message2.getCr(), message3.getCr());
        // The device certificate read from message 3 equals the one the responder was built with.
        assertEquals(deviceCert, message3.getDeviceCertificate());
    }

    @Test
    public void responderRejectsInitiatorOfAnotherCa() throws Exception {
        KeyPair ca = newKeyPair();
        X509Certificate caCert = certificate("CN=ca", ca, "CN=ca", ca);
        KeyPair otherCa = newKeyPair();
        KeyPair device = newKeyPair();
        X509Certificate deviceCert = certificate("CN=device", device, "CN=ca", ca);
        KeyPair client = newKeyPair();
        // The client certificate is signed by a second key under a different issuer name, so it
        // does not chain to the CA the responder trusts. The initiator still trusts the device's
        // CA, so messages 1 to 3 are built without error.
        X509Certificate clientCert = certificate("CN=client", client, "CN=other", otherCa);

        EdhocInitiator initiator = initiator(client, clientCert, caCert);
        EdhocResponder responder = responder(device, deviceCert, caCert);

        Message2 message2 = responder.message2(initiator.message1(TOKEN).getPayload());
        Message3 message3 = initiator.message3(TOKEN, message2.getPayload());

        // The failed certificate check surfaces as AuthenticationException or, with some security
        // providers, MessageDecodeException.
        assertThrows(EdhocException.class,
                () -> responder.verifyMessage3(message2.getCr(), message3.getPayload()));
        // The failed check leaves no session stored under Cr.
        assertNull(responderSessions.get(message2.getCr()));
    }

    /**
     * The initiator takes a KeyStore of slots and the responder a single KeySlot; each slot holds
     * the private key, the side's own certificate and the certificate it trusts, authenticated
     * with X5CHAIN.
     */
    private EdhocInitiator initiator(KeyPair keyPair, X509Certificate cert, X509Certificate trusted) {
        return new EdhocInitiator.Builder(EdhocCipherSuite.SUITE_2)
                .repository(initiatorSessions)
                .keyStore(new KeyStore.Builder()
                        .add(new KeySlot(keyPair.getPrivate(), cert, trusted, AuthMethod.X5CHAIN))
                        .build())
                .build();
    }

    private EdhocResponder responder(KeyPair keyPair, X509Certificate cert, X509Certificate trusted) {
        return new EdhocResponder.Builder(EdhocCipherSuite.SUITE_2)
                .repository(responderSessions)
                .keySlot(new KeySlot(keyPair.getPrivate(), cert, trusted, AuthMethod.X5CHAIN))
                .build();
    }

    public static KeyPair newKeyPair() throws Exception {
        // Generates a P-256 (secp256r1) key pair, the curve that both the keys and the
        // SHA256withECDSA signatures here use.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    public static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, KeyPair issuerKeys)
            throws Exception {
        // The serial number is the current time in ms, and validity runs from one minute before
        // now to one hour after, so a small clock difference does not make a new certificate not
        // yet valid. Passing the same name and keys as subject and issuer gives a self-signed
        // certificate.
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 3_600_000),
                new X500Name(subject), subjectKeys.getPublic());
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKeys.getPrivate())));
    }
}
