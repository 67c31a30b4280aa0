package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.stg.aadcp.thingrpc.client.ClientSession;
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer;
import com.assaabloy.stg.aadcp.thingrpc.common.ComException;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Connect to a tRPC server using {@code DCF} over UDP.
 * <p>
 * DCF uses EDHOC for handshake and OSCORE to secure messages exchanged between server and client.
 * <p>
 * Usage example:
 * <pre>
 * {@code
 *     CBORSerializer serializer = new DefaultSerializer();
 *     PrivateKey privateKey = ...;
 *     X509Certificate certificate = ...;
 *     X509Certificate[] trustedCertificates = ...;
 *     DcfConfiguration configuration = DcfConfiguration.builder()
 *      .privateKey(privateKey)
 *      .certificate(certificate)
 *      .trustedCertificates(trustedCertificates)
 *      .build();
 *     InetSocketAddress address = new InetSocketAddress(host, port); // Server address and port
 *     ClientSession session = DcfUdpClient.connect(address, serializer, configuration);
 *     MyAwesomeTrpcService service = session.serviceProxy(MyAwesomeTrpcService.class);
 *     assertEquals(service.foo(), "foo");
 *     session.close();
 * }
 * </pre>
 */
public final class DcfUdpClient {

    private DcfUdpClient() {
    }

    public static ClientSession connect(InetSocketAddress address, CBORSerializer serializer,
                                        DcfConfiguration configuration) {
        DcfUdpChannel clearChannel = new DcfUdpChannel(address, createSocket());
        DcfClientSession dcfSession = new DcfClientSession(clearChannel, configuration);
        dcfSession.handshake();
        return createTrpcSession(dcfSession, serializer);
    }

    private static DatagramSocket createSocket() {
        try {
            return new DatagramSocket();
        } catch (SocketException e) {
            throw new ComException("Failed to create socket ", e);
        }
    }

    static ClientSession createTrpcSession(DcfClientSession dcfClientSession, CBORSerializer serializer) {
        return ClientSession.builder(serializer)
                .byteChannel(dcfClientSession.getChannel())
                .thingPublicKey(dcfClientSession.getServerPublicKey())
                .build()
                .startWithNoDelegations();
    }
}
