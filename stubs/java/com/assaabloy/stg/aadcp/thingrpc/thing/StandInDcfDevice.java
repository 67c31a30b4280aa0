// Stand-in for a DCF device on loopback UDP: EDHOC through the project's EdhocResponder, then OSCORE-protected CoAP to a StandInThing.
package com.assaabloy.stg.aadcp.thingrpc.thing;

import com.assaabloy.miot.services.dcf.edhoc.EdhocResponder;
import com.assaabloy.miot.services.dcf.edhoc.model.Message2;
import com.assaabloy.miot.services.dcf.edhoc.session.ResponderSession;
import com.assaabloy.miot.services.dcf.edhoc.session.SessionRepository;
import com.assaabloy.stg.aadcp.thingrpc.common.ByteChannel;
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.List;

import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.core.coap.Response;
import org.eclipse.californium.core.coap.Token;
import org.eclipse.californium.core.network.serialization.UdpDataParser;
import org.eclipse.californium.core.network.serialization.UdpDataSerializer;
import org.eclipse.californium.cose.AlgorithmID;
import org.eclipse.californium.oscore.HashMapCtxDB;
import org.eclipse.californium.oscore.OSCoreCtx;
import org.eclipse.californium.oscore.OscoreOptionDecoder;
import org.eclipse.californium.oscore.RequestDecryptor;
import org.eclipse.californium.oscore.ResponseEncryptor;

/**
 * POST /.well-known/edhoc takes message 1 (after a CBOR true) and then C_R and message 3. After
 * that, OSCORE requests on /trpc: an observe GET whose notifications carry the thing's messages,
 * and POSTs whose CBOR list of messages goes to the thing.
 */
public class StandInDcfDevice {
    private final DatagramSocket socket;
    private final EdhocResponder responder;
    private final SessionRepository<ResponderSession> sessions;
    private final ByteChannel thing;
    private final HashMapCtxDB contextDb = new HashMapCtxDB();
    private final UdpDataParser parser = new UdpDataParser();
    private final UdpDataSerializer serializer = new UdpDataSerializer();
    private SocketAddress client;
    private byte[] connectionId;
    private OSCoreCtx context;
    private Token observeToken;
    private int observeSequence;
    private int observeRequestSequence;
    private int nextMid;

    public StandInDcfDevice(EdhocResponder responder, SessionRepository<ResponderSession> sessions, ByteChannel thing)
            throws IOException {
        this.responder = responder;
        this.sessions = sessions;
        this.thing = thing;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        start(this::receive);
        start(this::notifyThingMessages);
    }

    public InetSocketAddress getAddress() {
        return (InetSocketAddress) socket.getLocalSocketAddress();
    }

    public void close() {
        socket.close();
        thing.close();
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable, "StandInDcfDevice");
        thread.setDaemon(true);
        thread.start();
    }

    private void receive() {
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                socket.receive(packet);
                client = packet.getSocketAddress();
                Object message = parser.parseMessage(Arrays.copyOf(packet.getData(), packet.getLength()));
                if (message instanceof Request) {
                    handle((Request) message);
                }
            }
        } catch (Exception e) {
            // the socket was closed
        }
    }

    private void handle(Request request) throws Exception {
        if (!request.getOptions().hasOscore()) {
            byte[] payload = request.getPayload();
            Response response = new Response(CoAP.ResponseCode.CHANGED);
            if (connectionId == null) {
                Message2 message2 = responder.message2(Arrays.copyOfRange(payload, 1, payload.length));
                connectionId = message2.getCr();
                response.setPayload(message2.getPayload());
            } else {
                responder.verifyMessage3(connectionId, Arrays.copyOfRange(payload, connectionId.length, payload.length));
            }
            response.setType(CoAP.Type.ACK);
            response.setMID(request.getMID());
            response.setToken(request.getToken());
            send(response);
            return;
        }
        OscoreOptionDecoder option = new OscoreOptionDecoder(request.getOptions().getOscore());
        synchronized (this) {
            if (context == null) {
                ResponderSession session = sessions.get(connectionId);
                context = new OSCoreCtx(session.getSecret(), false, AlgorithmID.AES_CCM_16_64_128, connectionId,
                        option.getKid(), AlgorithmID.HKDF_HMAC_SHA_256, 32, session.getSalt(), option.getIdContext(),
                        Integer.MAX_VALUE);
                contextDb.addContext(context);
            }
        }
        Request plain = RequestDecryptor.decrypt(contextDb, request, context);
        Response response = new Response(CoAP.ResponseCode.CHANGED);
        if (plain.getCode() == CoAP.Code.GET) {
            response = new Response(CoAP.ResponseCode.CONTENT);
            synchronized (this) {
                if (plain.getOptions().getObserve() == 0) {
                    observeToken = request.getToken();
                    observeRequestSequence = option.getSequenceNumber();
                    response.getOptions().setObserve(observeSequence++);
                } else {
                    observeToken = null;
                }
            }
        } else {
            List<?> messages = CBORSerializer.instance().fromBytes(plain.getPayload(), List.class);
            thing.write(true, messages.toArray(new byte[0][]));
        }
        sendProtected(response, request.getToken(), option.getSequenceNumber(), false);
    }

    private void notifyThingMessages() {
        while (true) {
            byte[] message = thing.read();
            Response notification = new Response(CoAP.ResponseCode.CONTENT);
            notification.setPayload(message);
            synchronized (this) {
                if (observeToken == null) {
                    continue;
                }
                notification.getOptions().setObserve(observeSequence++);
                try {
                    sendProtected(notification, observeToken, observeRequestSequence, true);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    private synchronized void sendProtected(Response response, Token token, int requestSequence, boolean newPartialIv)
            throws Exception {
        response.setType(CoAP.Type.NON);
        response.setToken(token);
        response.setMID(nextMid++);
        response.getOptions().setOscore(new byte[0]);
        send(ResponseEncryptor.encrypt(contextDb, response, context, newPartialIv, false, requestSequence));
    }

    private synchronized void send(Response response) throws IOException {
        byte[] bytes = serializer.getByteArray(response);
        socket.send(new DatagramPacket(bytes, bytes.length, client));
    }
}
