// Stand-in for a GrabLock on the site's Wi-Fi, served on loopback HTTP: a managed lock's /otp_access/ form or an unmanaged lock's root form, answering each posted HOTP with a flashed message on the redirected page.
package com.brivevik.truesa.lockproviders.grablock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GrabLockStandIn {
    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

    /** The HOTPs posted to the lock, in order ("lock" is the unmanaged lock's close query). */
    public final List<String> received = new ArrayList<>();
    private final HttpServer server;
    private final boolean managed;
    private final String internalLockId, openPin, closePin;
    private final Map<String, String> flashed = new HashMap<>();
    private int sessions;

    /** managed: a RAMS Managed lock (form at /otp_access/); otherwise RAMS Unmanaged (form at /). */
    public GrabLockStandIn(boolean managed, String internalLockId, String openPin, String closePin) throws IOException {
        this.managed = managed;
        this.internalLockId = internalLockId;
        this.openPin = openPin;
        this.closePin = closePin;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The lock's address, as GrabLock.managedIpAddress or unManagedIpAddress. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String formPath = managed ? "/otp_access/" : "/";
        if (exchange.getRequestMethod().equals("POST") && path.equals(formPath)) {
            String pin = form(exchange).get(managed ? "otp" : "hotp");
            received.add(pin);
            // Like a Flask lock: the message goes into the session and the answer redirects.
            String session = "session=" + (++sessions);
            flashed.put(session, message(pin));
            exchange.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
            exchange.getResponseHeaders().add("Location", formPath);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String message = cookie == null ? "" : flashed.getOrDefault(cookie.split(";")[0].trim(), "");
        flashed.remove(cookie == null ? "" : cookie.split(";")[0].trim());
        byte[] page = ("<html><body><h1>GrabLock</h1><div id=\"flashed\">" + message + "</div>"
                + "<form method=\"post\"><input name=\"" + (managed ? "otp" : "hotp") + "\"></form></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(path.equals("/") || path.equals(formPath) ? 200 : 404, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private String message(String pin) {
        if (openPin.equals(pin)) {
            return "Opening Lock ID " + internalLockId;
        } else if (closePin.equals(pin)) {
            return "Close Lock ID " + internalLockId;
        } else if ("lock".equals(pin)) {
            return "Enter the HOTP to lock";
        }
        return "Invalid HOTP: Error, lock counter 7";
    }

    /** Fields of a multipart or URL-encoded form. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = PART.matcher(body);
            while (m.find()) {
                fields.put(m.group(1), m.group(2));
            }
        } else {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }
}
