// Plain stand-in for the lock platform's REST API and invitation resolver, served on a loopback socket.
package com.alraria.platform.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps systems, invitations, clients and unclaimed locking devices in memory and answers the
 * operations the generated platform client calls, with the JSON shapes it reads. Requests other
 * than activation and login must carry a bearer token that login handed out.
 */
public final class LockPlatformStandIn {
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Map<String, Object>> systems = new LinkedHashMap<>();
    private final Map<String, String> invitations = new HashMap<>();
    private final Map<String, String[]> clients = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> unclaimed = new HashMap<>();
    private final Map<String, String> activationStatus = new HashMap<>();

    public LockPlatformStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL of the platform API, for the environment URL of an invitation. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile";
    }

    /** URL of the invitation resolver. */
    public String invitationUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/invitation";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a system with a fresh P-256 key; returns its id. */
    public synchronized UUID addSystem(String name) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        UUID id = UUID.randomUUID();
        Map<String, Object> system = new LinkedHashMap<>();
        system.put("id", id.toString());
        system.put("name", name);
        system.put("publicKey", Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        systems.put(id.toString(), system);
        unclaimed.put(id.toString(), new ArrayList<>());
        return id;
    }

    /** Base64 X.509 public key of a system. */
    public synchronized String publicKey(UUID systemId) {
        return (String) systems.get(systemId.toString()).get("publicKey");
    }

    /** An invitation code that activates a client into the system. */
    public synchronized void addInvitation(String code, UUID systemId) {
        invitations.put(code, systemId.toString());
    }

    public synchronized void addUnclaimedLockingDevice(UUID systemId, UUID lockId, String name) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", lockId.toString());
        device.put("name", name);
        unclaimed.get(systemId.toString()).add(device);
    }

    /** The status reported to activated clients: PENDING or ACTIVE (the default) or TERMINATED. */
    public synchronized void setActivationStatus(UUID systemId, String status) {
        activationStatus.put(systemId.toString(), status);
    }

    /** Credentials of a client, as the platform would hand them out on activation; returns {clientId, accessKey}. */
    public synchronized String[] addClient(UUID systemId) {
        String clientId = UUID.randomUUID().toString();
        String accessKey = UUID.randomUUID().toString();
        clients.put(clientId, new String[] {accessKey, systemId.toString()});
        return new String[] {clientId, accessKey};
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/mobile", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        try {
            if (path.equals("/invitation")) {
                String systemId = invitations.get(query.get("invitation"));
                if (systemId == null) {
                    respond(exchange, 404, null);
                } else {
                    respond(exchange, 200, map("invitationCode", query.get("invitation"), "environmentUrl", baseUrl()));
                }
                return;
            }
            if (method.equals("POST") && path.equals("/client/activation")) {
                JsonObject body = body(exchange);
                String systemId = invitations.get(body.get("molecule").getAsString());
                if (systemId == null) {
                    respond(exchange, 404, map("title", "Invitation not found"));
                    return;
                }
                String[] credentials = addClient(UUID.fromString(systemId));
                respond(exchange, 201, map("clientId", credentials[0], "clientAccessKey", credentials[1],
                        "systemId", systemId, "systemName", systems.get(systemId).get("name")));
                return;
            }
            if (method.equals("POST") && path.equals("/login")) {
                JsonObject body = body(exchange);
                String[] client = clients.get(body.get("userId").getAsString());
                if (client == null || !client[0].equals(body.get("accessKey").getAsString())) {
                    respond(exchange, 401, map("title", "Unauthorized"));
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, client[1]);
                respond(exchange, 200, map("token", token));
                return;
            }
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String systemId = header == null ? null : tokens.get(header.replaceFirst("^Bearer ", ""));
            if (systemId == null) {
                respond(exchange, 401, map("title", "Unauthorized"));
                return;
            }
            if (path.equals("/client/activation-status")) {
                respond(exchange, 200, map("activationStatus", activationStatus.getOrDefault(systemId, "ACTIVE")));
            } else if (path.equals("/client/deactivation")) {
                respond(exchange, 204, null);
            } else if (path.equals("/system")) {
                respond(exchange, 200, map("content", List.of(systems.get(systemId))));
            } else if (path.equals("/lock-access") || path.equals("/locking-device")) {
                respond(exchange, 200, map("items", List.of()));
            } else if (path.equals("/locking-device/unclaimed")) {
                unclaimedPage(exchange, systemId, query);
            } else if (path.equals("/lock-certificate") || path.equals("/audit-trail-sequence")) {
                respond(exchange, 200, map("content", List.of()));
            } else if (path.equals("/audit-trail")) {
                respond(exchange, 201, map());
            } else if (path.equals("/firmware/available-version")) {
                respond(exchange, 200, map("firmwareVersion", query.get("current-firmware-version")));
            } else {
                respond(exchange, 404, map("title", "Not found"));
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, map("title", String.valueOf(e.getMessage())));
        }
    }

    private void unclaimedPage(HttpExchange exchange, String systemId, Map<String, String> query) throws IOException {
        List<Map<String, Object>> devices = unclaimed.get(systemId);
        int from = query.containsKey("next-page-token") ? Integer.parseInt(query.get("next-page-token")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : devices.size();
        int to = Math.min(devices.size(), from + limit);
        Map<String, Object> page = map("items", new ArrayList<>(devices.subList(Math.min(from, to), to)));
        if (to < devices.size()) {
            page.put("nextPageToken", String.valueOf(to));
        }
        respond(exchange, 200, page);
    }

    private JsonObject body(HttpExchange exchange) {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    private void respond(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
