/*
 * Connects a DcfUdpClient to a StandInDcfDevice that answers EDHOC through an EdhocResponder and
 * serves a StandInThing, then calls GetInfo over the resulting ClientSession. Keys and
 * certificates come from EdhocHandshakeTest's helpers, with the device and client certificates
 * signed by one CA that each side trusts. The test checks the thing's key both from the session
 * and from the GetInfo reply.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import static com.assaabloy.miot.services.dcf.edhoc.EdhocHandshakeTest.certificate;
import static com.assaabloy.miot.services.dcf.edhoc.EdhocHandshakeTest.newKeyPair;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.assaabloy.miot.services.dcf.edhoc.EdhocHandshakeTest;
import com.assaabloy.miot.services.dcf.edhoc.EdhocResponder;
import com.assaabloy.miot.services.dcf.edhoc.auth.AuthMethod;
import com.assaabloy.miot.services.dcf.edhoc.auth.KeySlot;
import com.assaabloy.miot.services.dcf.edhoc.session.DefaultSessionRepository;
import com.assaabloy.miot.services.dcf.edhoc.session.ResponderSession;
import com.assaabloy.miot.services.dcf.edhoc.util.EdhocCipherSuite;
import com.assaabloy.stg.aadcp.thingrpc.client.ClientSession;
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.conversation.GetInfo;
import com.assaabloy.stg.aadcp.thingrpc.thing.StandInDcfDevice;
import com.assaabloy.stg.aadcp.thingrpc.thing.StandInThing;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class DcfUdpClientTest {

    @Test
    public void connectsOverEdhocAndOscoreAndCallsTheThing() throws Exception {
        // Called directly because EdhocHandshakeTest's @BeforeClass runs only for that class.
        EdhocHandshakeTest.addProvider();
        KeyPair ca = newKeyPair();
        X509Certificate caCert = certificate("CN=ca", ca, "CN=ca", ca);
        KeyPair device = newKeyPair();
        X509Certificate deviceCert = certificate("CN=device", device, "CN=ca", ca);
        KeyPair client = newKeyPair();
        X509Certificate clientCert = certificate("CN=client", client, "CN=ca", ca);
        // The device's raw public key is given to the thing and is expected back from both the
        // session and the GetInfo reply.
        byte[] devicePublicKey = CertificateUtils.rawPublicKey(deviceCert);

        DefaultSessionRepository<ResponderSession> sessions = new DefaultSessionRepository<>();
        EdhocResponder responder = new EdhocResponder.Builder(EdhocCipherSuite.SUITE_2)
                .repository(sessions)
                .keySlot(new KeySlot(device.getPrivate(), deviceCert, caCert, AuthMethod.X5CHAIN))
                .build();
        // The thing receives the device key twice and the client's raw key; the device takes the
        // thing's client channel along with the responder and its session repository.
        StandInThing thing = new StandInThing(devicePublicKey, devicePublicKey, CertificateUtils.rawPublicKey(clientCert));
        StandInDcfDevice dcfDevice = new StandInDcfDevice(responder, sessions, thing.clientChannel());

        // Revocation checking is off; the certificates built by certificate() carry no revocation
        // information to check.
        DcfConfiguration configuration = DcfConfiguration.builder()
                .privateKey(client.getPrivate())
                .certificate(clientCert)
                .trustedCertificates(caCert)
                .checkRevocationStatus(false)
                .build();
        // connect completes the handshake before it returns, so the next line can already read the
        // thing's key from the session.
        ClientSession session = DcfUdpClient.connect(dcfDevice.getAddress(), CBORSerializer.instance(), configuration);

        assertArrayEquals(devicePublicKey, session.getPublicKeyOfThing());
        GetInfo.Response info = session.getThingObject().call(GetInfo.CONV_NAME).get(GetInfo.Response.class);
        assertEquals("Stand-in lock", info.getName());
        assertArrayEquals(devicePublicKey, info.getPub());
        session.close();
        dcfDevice.close();
    }
}
