// Stand-in (plain): the key-provisioning (TSM) server, an HTTP server on loopback for BaseEnvironmentClient.
package com.assaabloy.mobilekeys.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers every request with 200 and the JSON body set by the test (an empty object by default),
 * or with 503 while it is marked unavailable. It keeps each request it received.
 */
public class StandInTsmServer implements AutoCloseable {
    /** One received request. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String contentType;
        public final String body;

        Received(String method, String path, String contentType, String body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final ServerSocket socket;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private volatile String responseBody = "{}";
    private volatile boolean unavailable;

    public StandInTsmServer() throws IOException {
        socket = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "StandInTsmServer");
        thread.setDaemon(true);
        thread.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    public List<Received> getReceived() {
        return received;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String[] requestLine = in.readLine().split(" ");
                int length = 0;
                String contentType = null;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    } else if (lower.startsWith("content-type:")) {
                        contentType = line.substring(13).trim();
                    }
                }
                char[] body = new char[length];
                int read = 0;
                while (read < length) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                received.add(new Received(requestLine[0], requestLine[1], contentType, new String(body, 0, read)));
                byte[] payload = (unavailable ? "" : responseBody).getBytes(StandardCharsets.UTF_8);
                String status = unavailable ? "503 Service Unavailable" : "200 OK";
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + payload.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(payload);
                out.flush();
            } catch (IOException | RuntimeException e) {
                // a broken request ends that connection only
            }
        }
    }
}
