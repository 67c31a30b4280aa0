// Stand-in (plain): the CLIQ remote programming server, an HTTP server on loopback answering RpConnection.
package com.assaabloy.cliq.sdk.standin;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.stg.android.util.ByteUtil;
import com.assaabloy.stg.android.util.ImmutableByteArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Knows one key's identity and kConnect. A programming session for that key sends it READ_STATUS,
 * then, once the key's response is posted back, hands out the kConnect. Keys of other master key
 * systems are refused with 403, as for a system the server holds no licence for.
 */
public class StandInRpServer implements AutoCloseable {
    private final ServerSocket socket;
    private final CliqIdentity identity;
    private final CliqAesKey kConnect;
    private volatile int responsesReceived;

    public StandInRpServer(CliqIdentity identity, CliqAesKey kConnect) throws IOException {
        this.identity = identity;
        this.kConnect = kConnect;
        socket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "StandInRpServer");
        thread.setDaemon(true);
        thread.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/CLIQRemote/";
    }

    /** How many key responses programming sessions have posted back. */
    public int getResponsesReceived() {
        return responsesReceived;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String[] request = in.readLine().split(" ");
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                char[] body = new char[length];
                for (int read = 0; read < length; ) {
                    read += in.read(body, read, length - read);
                }
                respond(client.getOutputStream(), request[0], URLDecoder.decode(request[1], "UTF-8"), new String(body));
            } catch (IOException | JSONException | RuntimeException e) {
                // A closed socket ends the loop; a broken request only ends its connection.
            }
        }
    }

    private void respond(OutputStream out, String method, String path, String body) throws IOException, JSONException {
        String mks = identity.getMksName().toPaddedString();
        String keyPath = "/mks/" + mks + "/keys/" + ByteUtil.bytesToHexString(identity.getFunctionCode().toByte()) + "/" + identity.getGr() + "/" + identity.getUid() + "/programming";
        int status;
        String json;
        if (method.equals("GET") && path.contains("/versions")) {
            status = 200;
            json = "{\"versions\":[\"1.0\"]}";
        } else if (method.equals("POST") && path.contains("/mks/")) {
            status = path.contains(keyPath) ? 200 : 403;
            String readStatus = new CliqAsicCommandFactory().createReadStatus().toBytes().toHexString();
            json = status == 200 ? "{\"sessionId\":\"s1\",\"commands\":[\"" + readStatus + "\"]}" : "{}";
        } else if (method.equals("POST") && path.contains("/programming/s1")) {
            responsesReceived += new JSONObject(body).getJSONArray("responses").length();
            status = 201;
            json = "{\"commands\":[],\"kConnect\":\"" + new ImmutableByteArray(kConnect.toBytes()).toHexString() + "\"}";
        } else {
            status = 404;
            json = "{}";
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
