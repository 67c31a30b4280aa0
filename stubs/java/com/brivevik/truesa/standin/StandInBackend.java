// Stand-in for the app's servers (the FIDO2 sign-in server that carries the app's events, and the REST API), served on a loopback socket.
package com.brivevik.truesa.standin;

import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.UnicodeString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps users and their FIDO2 keys, access tokens, site access requests (SARs) with their locks and
 * teams, and the events the app sent, in memory. Events ride on FIDO2 assertions: the params of
 * /assertion/options are kept with its challenge and answered once /assertion/result proves the
 * registered key signed that challenge. The REST side accepts only tokens that `authn` issued.
 */
public final class StandInBackend {
    public static final String FIDO_PATH = "/oxauth/restv1/fido2";
    private static final String[] ASSIGNED = {"new", "created", "in_process", "sent_accept"};
    private static final String[] APPROVED = {"approved", "accepted", "pending-enabled", "enabled", "enabling-failed", "pending"};
    private static final String[] HISTORY = {"completed", "expired", "rejected"};
    private static final Map<String, String[]> REQUIRED = new HashMap<>();

    static {
        String[] sar = {"siteAccessRequestId"};
        String[] lock = {"siteAccessRequestId", "lockType", "lockId"};
        REQUIRED.put("authn", new String[0]);
        REQUIRED.put("biometric-change", new String[0]);
        REQUIRED.put("profile-info", new String[]{"icryptoUid"});
        REQUIRED.put("create-sar", new String[]{"startTime", "endTime", "zone", "remedySiteAccessReason", "sarType"});
        REQUIRED.put("enable-access", lock);
        REQUIRED.put("request-access", lock);
        REQUIRED.put("stand-down", lock);
        REQUIRED.put("lock-operated", new String[]{"siteAccessRequestId", "lockType", "lockId", "operation"});
        REQUIRED.put("reject-sar", new String[]{"siteAccessRequestId", "rejectionReason"});
        REQUIRED.put("extend-sar", new String[]{"siteAccessRequestId", "extendTime"});
        REQUIRED.put("modify-sar", new String[]{"siteAccessRequestId", "startTime", "endTime"});
        REQUIRED.put("global-stand-down", sar);
        REQUIRED.put("truesa-clone-sar", new String[]{"siteAccessRequestId", "fromTenant", "toTenant"});
        REQUIRED.put("truesa-add-team-member", new String[]{"siteAccessRequestId", "documentNumber"});
        REQUIRED.put("truesa-delete-team-member", new String[]{"siteAccessRequestId", "teamMemberId"});
        REQUIRED.put("truesa-team-check-in", new String[]{"siteAccessRequestId", "mobileNumber"});
        REQUIRED.put("truesa-no-team-checkin-reason", new String[]{"siteAccessRequestId", "answers"});
        REQUIRED.put("truesa-report-multiple-teams", sar);
        REQUIRED.put("report-ciims-issues", new String[]{"siteAccessRequestId", "issues"});
        REQUIRED.put("report-issue", new String[]{"siteAccessRequestId", "questionAnswers"});
        REQUIRED.put("site-condition-report", new String[]{"siteAccessRequestId", "answers"});
        REQUIRED.put("truesa-site-location-update-req", new String[]{"siteAccessRequestId", "sitePhoto"});
        REQUIRED.put("initiate-sos", new String[]{"icryptoUid", "frontImage", "backImage"});
        REQUIRED.put("cancel-sos", new String[]{"icryptoUid"});
        REQUIRED.put("claim-beat-lock", new String[]{"siteAccessRequestId", "beatLockName"});
        REQUIRED.put("beat-generate-invitation", new String[]{"icryptoUid"});
        REQUIRED.put("assign-cliq-key", new String[]{"marking"});
        REQUIRED.put("verify-cliq-user", new String[]{"marking"});
        REQUIRED.put("sync-grablock", new String[]{"siteAccessRequestId", "lockId", "hotpCounter"});
    }

    /** The event name of an enrolment link; registration and the first sign-in carry it. */
    public String enrollmentEvent = "truesa-enrollment";
    /** What `assign-cliq-key` and `verify-cliq-user` answer as the CLIQ remote programming address. */
    public String cliqRemoteUrl = "";
    /** Host (and port) of the Beat platform that `beat-generate-invitation` names. */
    public String beatEnvironmentUrl = "";
    /** The track configuration; `locations` is filled from the sites of the SARs that have a location when it is served. */
    public final JSONObject trackConfig = new JSONObject();
    /** Every event the backend accepted, in order: its params plus `user`. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** How many FIDO2 assertions the backend verified. */
    public volatile int assertionsAccepted;
    /** Activity logs the TauLock screen posted. */
    public final List<JSONObject> tauLockLogs = new CopyOnWriteArrayList<>();
    /** Lock credentials provisioned per lock type; `enable-access` hands them out with the lock data. */
    public final Map<String, JSONObject> provisioned = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final Map<String, PublicKey> credentials = new ConcurrentHashMap<>();
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> pending = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JSONObject> sars = new LinkedHashMap<>();
    private final Map<String, JSONArray> teams = new ConcurrentHashMap<>();
    private final Map<String, String> links = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> assignedCliqKeys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sarCounter = 1000;

    public StandInBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, http://127.0.0.1:port. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes every access token issued so far invalid, as when they expire. */
    public void revokeTokens() {
        tokens.clear();
    }

    /** Adds a user the `profile-info` event answers for. */
    public void addUser(String uid, String givenName, String familyName, String telephoneNumber) {
        try {
            users.put(uid, new JSONObject().put("icryptoUid", uid).put("givenName", givenName).put("familyName", familyName)
                    .put("name", givenName + " " + familyName).put("telephoneNumber", telephoneNumber).put("upn", uid)
                    .put("roles", "VAMS Contractor").put("dateJoined", utc(System.currentTimeMillis() - 86400000L * 30)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a SAR with the given status at a site, running from an hour ago for five hours, with one
     * lock type of each name given (each with one physical lock). Returns its JSON, which stays live.
     */
    public synchronized JSONObject addSar(String status, String siteName, String... lockTypes) {
        long now = System.currentTimeMillis();
        return newSar(status, siteName, utc(now - 3600000L), utc(now + 4 * 3600000L), 2, lockTypes);
    }

    /** Holds a file that configurator.json lists; the app caches it as name.type. */
    public synchronized void addFile(String name, String type, byte[] content) {
        files.put(name + "." + type, content);
    }

    public synchronized JSONObject sar(String siteAccessRequestId) {
        return sars.get(siteAccessRequestId);
    }

    public JSONArray team(String siteAccessRequestId) {
        return teams.computeIfAbsent(siteAccessRequestId, k -> new JSONArray());
    }

    /** Adds a checked-in team member to a SAR's team. */
    public void addTeamMember(String siteAccessRequestId, String firstName, String lastName, String documentId) {
        try {
            team(siteAccessRequestId).put(member(documentId).put("firstName", firstName).put("lastName", lastName));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last accepted event of that name, or null. */
    public JSONObject lastEvent(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (name.equals(events.get(i).optString("eventName", events.get(i).optString("name")))) {
                return events.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith(FIDO_PATH)) {
                send(exchange, 200, fido(path.substring(FIDO_PATH.length()), new JSONObject(body)).toString(), null);
            } else if (path.equals("/truesa/api/site/request/assigned")) {
                sarList(exchange, query, ASSIGNED);
            } else if (path.equals("/truesa/api/site/request/approved")) {
                sarList(exchange, query, APPROVED);
            } else if (path.equals("/truesa/api/site/request/historical")) {
                sarList(exchange, query, HISTORY);
            } else if (path.equals("/truesa/api/site/request/get")) {
                if (authorised(exchange)) {
                    send(exchange, 200, new JSONObject().put("team", team(query.getOrDefault("id", ""))).toString(), null);
                }
            } else if (path.equals("/truetrack/api/track/config")) {
                if (authorised(exchange)) {
                    send(exchange, 200, trackConfig().toString(), null);
                }
            } else if (path.equals("/api/site/search")) {
                if (authorised(exchange)) {
                    send(exchange, 200, siteSearch(query.getOrDefault("id", "")).toString(), null);
                }
            } else if (path.equals("/api/bpmn/enrollment-1")) {
                enrollment(exchange, new JSONObject(body.isEmpty() ? "{}" : body));
            } else if (path.startsWith("/activate/")) {
                String full = links.get(path.substring("/activate/".length()));
                send(exchange, full == null ? 404 : 200, new JSONObject().put("fullLink", full == null ? "" : full).toString(), null);
            } else if (path.equals("/configurator.json")) {
                send(exchange, 200, configurator().toString(), null);
            } else if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring("/files/".length()));
                }
                sendBytes(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
            } else if (path.equals("/query")) {
                send(exchange, 200, chat(new JSONObject(body)).toString(), null);
            } else if (path.equals("/lock/taulock/saLockActivityLogs")) {
                if (authorised(exchange)) {
                    JSONArray logs = new JSONArray(body);
                    for (int i = 0; i < logs.length(); i++) {
                        tauLockLogs.add(logs.getJSONObject(i));
                    }
                    send(exchange, 200, new JSONObject().put("status", "ok").toString(), null);
                }
            } else if (path.equals("/")) {
                send(exchange, 200, "{}", null);
            } else {
                send(exchange, 404, "{}", null);
            }
        } catch (Exception e) {
            send(exchange, 400, "{\"status\":\"error\",\"errorMessage\":\"" + e.getClass().getSimpleName() + "\"}", null);
        }
    }

    // ---- FIDO2 and the events

    private JSONObject fido(String step, JSONObject body) throws Exception {
        switch (step) {
            case "/attestation/options": {
                String challenge = challenge(body);
                String user = body.getString("username");
                return ok().put("rp", new JSONObject().put("id", "localhost").put("name", "Security"))
                        .put("user", new JSONObject().put("id", b64(user.getBytes(StandardCharsets.UTF_8))).put("name", user).put("displayName", user))
                        .put("challenge", challenge).put("attestation", "none")
                        .put("pubKeyCredParams", new JSONArray().put(new JSONObject().put("type", "public-key").put("alg", -7)));
            }
            case "/attestation/result":
                return register(body);
            case "/assertion/options": {
                String user = body.getString("username");
                JSONArray allowed = new JSONArray();
                for (Map.Entry<String, String> cred : owners.entrySet()) {
                    if (cred.getValue().equals(user)) {
                        allowed.put(new JSONObject().put("type", "public-key").put("id", cred.getKey()));
                    }
                }
                if (allowed.length() == 0) {
                    return error("No record of registration for " + user);
                }
                return ok().put("rpId", "localhost").put("challenge", challenge(body)).put("allowCredentials", allowed)
                        .put("userVerification", "preferred");
            }
            case "/assertion/result":
                return assertion(body);
            case "/deregistration": {
                String user = body.optString("username");
                owners.entrySet().removeIf(e -> e.getValue().equals(user));
                return ok();
            }
            default:
                return error("Unknown FIDO2 step " + step);
        }
    }

    private String challenge(JSONObject options) {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String challenge = b64(bytes);
        pending.put(challenge, options);
        return challenge;
    }

    private JSONObject register(JSONObject body) throws Exception {
        JSONObject response = body.getJSONObject("response");
        JSONObject options = answered(response, "webauthn.create");
        if (options == null) {
            return error("Registration does not answer a challenge");
        }
        Map<DataItem, DataItem> attestation = map(unb64(response.getString("attestationObject")));
        byte[] authData = ((ByteString) attestation.get(new UnicodeString("authData"))).getBytes();
        int idLength = ((authData[53] & 0xff) << 8) | (authData[54] & 0xff);
        String credId = b64(Arrays.copyOfRange(authData, 55, 55 + idLength));
        Map<DataItem, DataItem> cose = map(Arrays.copyOfRange(authData, 55 + idLength, authData.length));
        AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
        params.init(new ECGenParameterSpec("secp256r1"));
        ECPoint point = new ECPoint(new BigInteger(1, ((ByteString) cose.get(new NegativeInteger(-2))).getBytes()),
                new BigInteger(1, ((ByteString) cose.get(new NegativeInteger(-3))).getBytes()));
        credentials.put(credId, KeyFactory.getInstance("EC").generatePublic(
                new ECPublicKeySpec(point, params.getParameterSpec(ECParameterSpec.class))));
        String user = options.getString("username");
        owners.put(credId, user);
        users.computeIfAbsent(user, u -> new JSONObject());
        return ok();
    }

    private JSONObject assertion(JSONObject body) throws Exception {
        JSONObject response = body.getJSONObject("response");
        JSONObject options = answered(response, "webauthn.get");
        String credId = body.optString("id");
        PublicKey key = credentials.get(credId);
        if (options == null || key == null || !options.getString("username").equals(owners.get(credId))) {
            return error("Assertion not valid");
        }
        byte[] clientData = unb64(response.getString("clientDataJSON"));
        byte[] authData = unb64(response.getString("authenticatorData"));
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(key);
        signature.update(authData);
        signature.update(MessageDigest.getInstance("SHA-256").digest(clientData));
        boolean rpMatches = Arrays.equals(Arrays.copyOf(authData, 32),
                MessageDigest.getInstance("SHA-256").digest("localhost".getBytes(StandardCharsets.UTF_8)));
        if (!rpMatches || (authData[32] & 0x01) == 0 || !signature.verify(unb64(response.getString("signature")))) {
            return error("Assertion not valid");
        }
        assertionsAccepted++;
        return event(options);
    }

    /** The options whose challenge this client data answers, taken so that it answers once. */
    private JSONObject answered(JSONObject response, String type) throws Exception {
        JSONObject clientData = new JSONObject(new String(unb64(response.getString("clientDataJSON")), StandardCharsets.UTF_8));
        return type.equals(clientData.optString("type")) ? pending.remove(clientData.optString("challenge")) : null;
    }

    private synchronized JSONObject event(JSONObject params) throws JSONException {
        String user = params.getString("username");
        String name = params.optString("eventName", params.optString("name", ""));
        if (name.isEmpty()) {
            return ok().put("username", user);
        }
        String[] required = name.equals(enrollmentEvent) ? new String[0] : REQUIRED.get(name);
        if (required == null) {
            return error("Unknown event " + name);
        }
        for (String key : required) {
            if (!params.has(key)) {
                return error("Missing parameter " + key);
            }
        }
        String sarId = params.optString("siteAccessRequestId", "");
        JSONObject sar = sars.get(sarId);
        if (!sarId.isEmpty() && sar == null && !name.equals("create-sar")) {
            return error("Unknown site access request " + sarId);
        }
        JSONObject reply = ok();
        JSONObject synopsis = sar == null ? null : sar.getJSONObject("synopsisFields");
        JSONObject details = sar == null ? null : sar.getJSONObject("detailedFields");
        switch (name) {
            case "authn": {
                String token = b64(bytes(24));
                tokens.add(token);
                reply.put("access_token", token);
                break;
            }
            case "profile-info": {
                JSONObject profile = users.get(params.getString("icryptoUid"));
                if (profile == null) {
                    return error("No record of registration for " + params.getString("icryptoUid"));
                }
                merge(reply, profile);
                break;
            }
            case "create-sar": {
                JSONObject created = newSar("new", "Site " + params.getString("zone"), sentTime(params.getString("startTime")),
                        sentTime(params.getString("endTime")), params.getInt("sarType"), "other");
                JSONObject fields = created.getJSONObject("synopsisFields");
                fields.put("shortDescription", params.getString("remedySiteAccessReason"));
                for (String key : new String[]{"wfmTaskID", "streamlineTaskID", "remedySarTaskRefNumber"}) {
                    fields.put(key, params.optString(key, ""));
                }
                reply.put("siteAccessRequestId", created.getString("siteAccessRequestId"));
                break;
            }
            case "enable-access":
                setLockStatus(synopsis, params, "enabled");
                synopsis.put("status", "enabled");
                details.put("accessEnabledDateTime", utc(System.currentTimeMillis()));
                lockData(reply, params.getString("lockType"), sar);
                break;
            case "request-access":
                setLockStatus(synopsis, params, "opened");
                details.put("lockOpenedDateTime", utc(System.currentTimeMillis()));
                // CLIQ's open takes the key's PINs and the remote programming address from this answer
                if ("cliq".equals(params.getString("lockType"))) {
                    lockData(reply, "cliq", sar);
                }
                break;
            case "stand-down":
                setLockStatus(synopsis, params, "stand-down");
                break;
            case "lock-operated":
                setLockStatus(synopsis, params, params.getString("operation"));
                break;
            case "reject-sar":
                synopsis.put("status", "rejected");
                break;
            case "extend-sar":
                details.put("truesaEndDateTime", utc(time(details.getString("truesaEndDateTime")) + params.getLong("extendTime") * 60000L));
                details.put("endDateTime", details.getString("truesaEndDateTime"));
                details.put("sarExtended", true);
                break;
            case "modify-sar": {
                String start = sentTime(params.getString("startTime"));
                String end = sentTime(params.getString("endTime"));
                details.put("truesaStartDateTime", start).put("startDateTime", start);
                details.put("truesaEndDateTime", end).put("endDateTime", end);
                details.put("sarScheduleModified", true);
                break;
            }
            case "global-stand-down": {
                JSONArray locks = synopsis.getJSONArray("lockTypes");
                for (int i = 0; i < locks.length(); i++) {
                    locks.getJSONObject(i).put("status", "stand-down");
                }
                if (params.optBoolean("closeSar")) {
                    synopsis.put("status", "completed");
                    details.put("closeDateTime", utc(System.currentTimeMillis()));
                }
                break;
            }
            case "truesa-clone-sar":
                synopsis.put("SamsSARCreated", true);
                break;
            case "truesa-add-team-member":
                team(sarId).put(member(params.getString("documentNumber")));
                break;
            case "truesa-team-check-in":
                // the member joins with what the event carries: the ID document number and the phone (no names)
                team(sarId).put(member(params.optString("documentNumber", "")).put("phone", params.getString("mobileNumber")));
                break;
            case "truesa-delete-team-member": {
                JSONArray team = team(sarId);
                boolean found = false;
                for (int i = 0; i < team.length(); i++) {
                    JSONObject member = team.getJSONObject(i);
                    if (params.getString("teamMemberId").equals(member.optString("id")) || params.getString("teamMemberId").equals(member.optString("documentId"))) {
                        team.remove(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return error("No team member " + params.getString("teamMemberId"));
                }
                break;
            }
            case "beat-generate-invitation":
                reply.put("invitationCode", b64(bytes(9))).put("environmentUrl", beatEnvironmentUrl);
                break;
            case "assign-cliq-key":
                assignedCliqKeys.put(params.getString("marking"), user);
                reply.put("cliqRemoteUrl", cliqRemoteUrl);
                break;
            case "verify-cliq-user":
                reply.put("verified", user.equals(assignedCliqKeys.get(params.getString("marking")))).put("cliqRemoteUrl", cliqRemoteUrl);
                break;
            default:
                // reports, SOS, site condition and location, Beat claims, GrabLock sync: stored
                break;
        }
        JSONObject stored = new JSONObject(params.toString()).put("user", user);
        events.add(stored);
        return reply;
    }

    private static void setLockStatus(JSONObject synopsis, JSONObject params, String status) throws JSONException {
        JSONArray locks = synopsis.getJSONArray("lockTypes");
        for (int i = 0; i < locks.length(); i++) {
            JSONObject lockType = locks.getJSONObject(i);
            if (lockType.getString("lock").equalsIgnoreCase(params.getString("lockType"))) {
                lockType.put("status", status);
                JSONArray physical = lockType.getJSONArray("physicalLocks");
                for (int j = 0; j < physical.length(); j++) {
                    if (physical.getJSONObject(j).getString("lockId").equals(params.getString("lockId"))) {
                        physical.getJSONObject(j).put("lockStatus", status);
                    }
                }
            }
        }
    }

    /** The credentials of the lock type asked for, for the SAR's physical locks of that type. */
    private void lockData(JSONObject reply, String lockType, JSONObject sar) throws JSONException {
        JSONObject synopsis = sar.getJSONObject("synopsisFields");
        JSONArray physical = new JSONArray();
        JSONArray lockTypes = synopsis.getJSONArray("lockTypes");
        for (int i = 0; i < lockTypes.length(); i++) {
            if (lockTypes.getJSONObject(i).getString("lock").equalsIgnoreCase(lockType)) {
                physical = lockTypes.getJSONObject(i).getJSONArray("physicalLocks");
            }
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < physical.length(); i++) {
            JSONObject lock = physical.getJSONObject(i);
            String id = lock.getString("lockId");
            switch (lockType) {
                case "beat":
                    items.put(new JSONObject().put("id", id).put("serialNumber", lock.getString("lockName")));
                    break;
                case "bluelock":
                    items.put(new JSONObject().put("id", Integer.parseInt(id)).put("name", lock.getString("lockName")).put("date_time", utc(System.currentTimeMillis()))
                            .put("site_id", synopsis.getString("siteId")).put("password", pin()).put("userAdd", 1));
                    break;
                case "grablock":
                    items.put(new JSONObject().put("lockId", id).put("friendlyName", lock.getString("lockName")).put("internalLockID", id)
                            .put("openPIN", pin()).put("closePIN", pin()));
                    break;
                case "taulock":
                    items.put(new JSONObject().put("lockId", id).put("lock", lock.getString("lockName")).put("site", synopsis.getString("siteId")).put("pin", pin()));
                    break;
                case "ethele":
                    // siteID is a number in the token the app reads; each token carries the text written to the lock
                    items.put(new JSONObject().put("_id", id).put("siteID", Integer.parseInt(synopsis.getString("siteId").substring(2)))
                            .put("sitename", synopsis.getString("siteName")).put("token", pin())
                            .put("fromDate", sar.getJSONObject("detailedFields").getString("truesaStartDateTime"))
                            .put("toDate", sar.getJSONObject("detailedFields").getString("truesaEndDateTime")));
                    break;
                default:
                    break;
            }
        }
        switch (lockType) {
            case "beat":
            case "bluelock":
                reply.put("data", items);
                break;
            case "grablock":
                reply.put("locks", items);
                break;
            case "ethele":
                reply.put("tokens", items);
                break;
            case "taulock":
                reply.put("siteId", synopsis.getString("siteId")).put("siteName", synopsis.getString("siteName")).put("otps", items);
                break;
            case "cliq":
                reply.put("initialPin", pin()).put("newPin", pin()).put("cliqRemoteUrl", cliqRemoteUrl);
                break;
            default:
                break;
        }
        JSONObject extra = provisioned.get(lockType);
        if (extra != null) {
            merge(reply, extra);
        }
    }

    // ---- REST

    private boolean authorised(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7))) {
            return true;
        }
        send(exchange, 401, "{\"status\":\"error\",\"errorMessage\":\"Unauthorized\"}", null);
        return false;
    }

    private void sarList(HttpExchange exchange, Map<String, String> query, String[] statuses) throws Exception {
        if (!authorised(exchange)) {
            return;
        }
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "5"));
        List<JSONObject> matching = new ArrayList<>();
        synchronized (this) {
            for (JSONObject sar : sars.values()) {
                if (Arrays.asList(statuses).contains(sar.getJSONObject("synopsisFields").getString("status"))) {
                    matching.add(new JSONObject(sar.toString()));
                }
            }
        }
        JSONArray content = new JSONArray();
        for (int i = page * size; i < Math.min(matching.size(), (page + 1) * size); i++) {
            content.put(matching.get(i));
        }
        JSONObject body = new JSONObject().put("content", content).put("totalPages", (matching.size() + size - 1) / size)
                .put("totalElements", matching.size()).put("number", page);
        String etag = "\"" + b64(MessageDigest.getInstance("SHA-256").digest(body.toString().getBytes(StandardCharsets.UTF_8))).substring(0, 16) + "\"";
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, body.toString(), etag);
    }

    private synchronized JSONObject trackConfig() throws JSONException {
        JSONObject config = new JSONObject(trackConfig.toString());
        if (!config.has("locations")) {
            JSONArray locations = new JSONArray();
            for (JSONObject sar : sars.values()) {
                JSONObject synopsis = sar.getJSONObject("synopsisFields");
                if (!synopsis.has("loc")) {
                    continue;
                }
                locations.put(new JSONObject().put("id", synopsis.getString("siteId")).put("locationName", synopsis.getString("siteName"))
                        .put("latitude", synopsis.getJSONObject("loc").getDouble("lat")).put("longitude", synopsis.getJSONObject("loc").getDouble("long")));
            }
            config.put("locations", locations);
        }
        return config;
    }

    private synchronized JSONArray siteSearch(String text) throws JSONException {
        JSONArray found = new JSONArray();
        Set<String> seen = ConcurrentHashMap.newKeySet();
        for (JSONObject sar : sars.values()) {
            JSONObject synopsis = sar.getJSONObject("synopsisFields");
            String id = synopsis.getString("siteId");
            String name = synopsis.getString("siteName");
            if ((id + " " + name).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)) && seen.add(id)) {
                found.put(new JSONObject().put("locationId", id).put("locationName", name));
            }
        }
        return found;
    }

    /** Opens an enrolment for the signed-in person: a short activation link that expands to the full one. */
    private void enrollment(HttpExchange exchange, JSONObject body) throws Exception {
        String sso = exchange.getRequestHeaders().getFirst("x-sso-authorization");
        if (sso == null || !sso.startsWith("Bearer ") || sso.length() <= 7) {
            send(exchange, 401, new JSONObject().put("errorMessage", "Sign-in token missing").toString(), null);
            return;
        }
        String uid = "user-" + b64(bytes(6)).toLowerCase(Locale.ROOT);
        String code = b64(bytes(8));
        links.put(code, "https://enrol.example/?icryptoUid=" + uid + "&wfid=" + b64(bytes(6)) + "&app=truesa&t=policy-1&event=" + enrollmentEvent
                + "&liveness=false&captureAllData=" + body.optBoolean("isReEnrollment", false));
        send(exchange, 200, new JSONObject().put("activationLink", url() + "/activate/" + code).put("isRootedDevAllowed", false)
                .put("isBiometricChangeAllowed", true).put("allOnlyBiometricRegistration", false).toString(), null);
    }

    private synchronized JSONObject configurator() throws JSONException {
        JSONArray contents = new JSONArray();
        for (String file : files.keySet()) {
            int dot = file.lastIndexOf('.');
            contents.put(new JSONObject().put("url", url() + "/files/" + file).put("name", file.substring(0, dot)).put("type", file.substring(dot + 1)));
        }
        return new JSONObject().put("contents", contents);
    }

    /** The help chat: hands over to a person on WhatsApp when asked for one, else answers the question by its words. */
    private JSONObject chat(JSONObject body) throws JSONException {
        String query = body.getString("query");
        String lower = query.toLowerCase(Locale.ROOT);
        String answer;
        if (lower.contains("agent") || lower.contains("person") || lower.contains("whatsapp")) {
            answer = "#OPEN_WHATSAPP#";
        } else if (lower.contains("lock")) {
            answer = "To open a lock, enable access on the site access request, then press Open next to the lock.";
        } else if (lower.contains("sar") || lower.contains("site access")) {
            answer = "New site access requests are raised from the menu; assigned ones show on Home.";
        } else {
            answer = "Sorry " + body.optString("user_name") + ", I have no answer to \"" + query + "\". Ask for an agent to talk to a person.";
        }
        return new JSONObject().put("response", answer);
    }

    // ---- helpers

    private JSONObject newSar(String status, String siteName, String start, String end, int sarType, String... lockTypes) {
        try {
            String id = "SAR" + (++sarCounter);
            JSONArray locks = new JSONArray();
            int n = 0;
            for (String lock : lockTypes) {
                n++;
                // a BlueLock's id is a number, as the app's BlueLock token and its opening read it
                String lockId = lock.equals("bluelock") ? String.valueOf(sarCounter * 100 + n) : id + "-" + lock + "-" + n;
                locks.put(new JSONObject().put("lock", lock).put("status", "approved").put("physicalLocks", new JSONArray()
                        .put(new JSONObject().put("lockId", lockId).put("lockName", lock.toUpperCase(Locale.ROOT) + " " + n)
                                .put("zone", "Zone 1"))));
            }
            JSONObject synopsis = new JSONObject().put("status", status).put("shortDescription", "Maintenance at " + siteName)
                    .put("siteId", "ST" + sarCounter).put("siteName", siteName).put("siteAddress", "1 Main Road").put("bsNumber", "BS" + sarCounter)
                    .put("loc", new JSONObject().put("lat", -26.2041).put("long", 28.0473)).put("wfmTaskID", "WFM" + sarCounter)
                    .put("remedySarID", "R" + sarCounter).put("lockTypes", locks);
            JSONObject details = new JSONObject().put("detailedDesc", "Maintenance at " + siteName).put("creationDateTime", utc(System.currentTimeMillis()))
                    .put("startDateTime", start).put("endDateTime", end).put("truesaStartDateTime", start).put("truesaEndDateTime", end)
                    .put("sarType", String.valueOf(sarType)).put("ticketOriginator", "Operations");
            JSONObject sar = new JSONObject().put("siteAccessRequestId", id).put("truesaTaskId", "T" + sarCounter)
                    .put("synopsisFields", synopsis).put("detailedFields", details);
            sars.put(id, sar);
            return sar;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject member(String documentId) throws JSONException {
        return new JSONObject().put("id", "M" + b64(bytes(4))).put("documentId", documentId).put("firstName", "").put("lastName", "")
                .put("phone", "").put("vetted", true).put("verified", false).put("deleted", false);
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok").put("errorMessage", "");
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("errorMessage", message);
    }

    private String pin() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    }

    private byte[] bytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A time as the app sends it (UTC, `MMM dd, yyyy HH:mm`), in the form the SAR lists carry. */
    private static String sentTime(String sent) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return utc(format.parse(sent).getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static long time(String utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utc).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return out;
    }

    private static Map<DataItem, DataItem> map(byte[] cbor) throws Exception {
        co.nstant.in.cbor.model.Map map = (co.nstant.in.cbor.model.Map) new CborDecoder(new ByteArrayInputStream(cbor)).decode().get(0);
        Map<DataItem, DataItem> out = new HashMap<>();
        for (DataItem key : map.getKeys()) {
            out.put(key, map.get(key));
        }
        return out;
    }

    private static void send(HttpExchange exchange, int code, String body, String etag) throws IOException {
        if (etag != null) {
            exchange.getResponseHeaders().set("ETag", etag);
        }
        sendBytes(exchange, code, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void sendBytes(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private static byte[] unb64(String data) {
        return Base64.getUrlDecoder().decode(data);
    }
}
