// Stand-in for the FIDO2 sign-in server (attestation and assertion endpoints under /fido2) on loopback: it issues challenges and checks the authenticator's answers.
package com.privito.icryptokit.iCryptoCore;

import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.UnicodeString;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers HEAD requests with an empty 200 and routes POSTs by path suffix: options calls issue a
 * fresh challenge, and result calls check the client's reply to it. One challenge field serves
 * both ceremonies, so a result must answer the most recent options call. Registration also relies
 * on the username saved at the attestation options call. Unknown paths get 404, and any exception
 * while handling gets 400 with an empty JSON body.
 */
class FidoServerStandIn extends Dispatcher {
    /**
     * Maps each credential ID, in unpadded base64url, to the public key taken from its
     * attestation.
     */
    final Map<String, PublicKey> credentials = new HashMap<>();
    /**
     * Maps each credential ID to the username it was registered for; assertion options list only
     * IDs whose owner matches the request's username.
     */
    final Map<String, String> owners = new HashMap<>();
    /**
     * Counts verified assertions only; tests read it directly.
     */
    int assertionsAccepted;
    private String challenge;
    /**
     * Username from the last attestation options call, assigned to the credential when its result
     * arrives.
     */
    private String registering;

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getPath();
            // Checked before the body is parsed, since a HEAD request has no JSON body.
            if ("HEAD".equals(request.getMethod())) {
                return new MockResponse();
            }
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            JSONObject reply;
            if (path.endsWith("/attestation/options")) {
                challenge = newChallenge();
                String user = body.getString("username");
                registering = user;
                // Offers only alg -7 and asks for no attestation statement, so register can read
                // an EC P-256 key from the attestation object without checking a statement.
                reply = new JSONObject().put("status", "ok").put("errorMessage", "")
                        .put("rp", new JSONObject().put("id", "localhost").put("name", "Security"))
                        .put("user", new JSONObject().put("id", b64(user.getBytes(StandardCharsets.UTF_8))).put("name", user).put("displayName", user))
                        .put("challenge", challenge).put("attestation", "none")
                        .put("pubKeyCredParams", new JSONArray().put(new JSONObject().put("type", "public-key").put("alg", -7)));
            } else if (path.endsWith("/attestation/result")) {
                reply = register(body);
            } else if (path.endsWith("/assertion/options")) {
                challenge = newChallenge();
                JSONArray allowed = new JSONArray();
                for (Map.Entry<String, String> cred : owners.entrySet()) {
                    if (cred.getValue().equals(body.getString("username"))) {
                        allowed.put(new JSONObject().put("type", "public-key").put("id", cred.getKey()));
                    }
                }
                // Requires user verification, which verifyAssertion enforces through the flags
                // byte.
                reply = new JSONObject().put("status", "ok").put("errorMessage", "").put("rpId", "localhost")
                        .put("challenge", challenge).put("allowCredentials", allowed).put("userVerification", "required");
            } else if (path.endsWith("/assertion/result")) {
                reply = verifyAssertion(body);
            } else {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString());
        } catch (Exception e) {
            // Parse errors, a failed client-data check, missing fields and failed casts all end
            // here as a 400.
            return new MockResponse().setResponseCode(400).setBody("{}");
        }
    }

    /**
     * Reads the credential from the authenticator data in the WebAuthn layout. A 32-byte
     * relying-party hash, a flags byte, a 4-byte counter and a 16-byte AAGUID end at offset 52, so
     * the credential ID length is the big-endian pair at 53 and 54 and the ID starts at 55. For
     * example, length bytes 0x00 and 0x40 give 64, so the ID spans 55 to 118 and the COSE key
     * starts at 119.
     */
    private JSONObject register(JSONObject body) throws Exception {
        JSONObject response = body.getJSONObject("response");
        checkClientData(response, "webauthn.create");
        Map<?, ?> attestation = map(unb64(response.getString("attestationObject")));
        byte[] authData = ((ByteString) get(attestation, "authData")).getBytes();
        int idLength = ((authData[53] & 0xff) << 8) | (authData[54] & 0xff);
        String credId = b64(Arrays.copyOfRange(authData, 55, 55 + idLength));
        Map<?, ?> cose = map(Arrays.copyOfRange(authData, 55 + idLength, authData.length));
        AlgorithmParameters params = AlgorithmParameters.getInstance("EC");
        // The COSE EC2 map keeps the x and y coordinates under labels -2 and -3. BigInteger with
        // signum 1 reads them as unsigned, and they are placed on the P-256 curve named here.
        params.init(new ECGenParameterSpec("secp256r1"));
        ECPoint point = new ECPoint(new BigInteger(1, ((ByteString) cose.get(new NegativeInteger(-2))).getBytes()),
                new BigInteger(1, ((ByteString) cose.get(new NegativeInteger(-3))).getBytes()));
        credentials.put(credId, KeyFactory.getInstance("EC").generatePublic(
                new ECPublicKeySpec(point, params.getParameterSpec(ECParameterSpec.class))));
        // The owner is whoever asked for attestation options last, so options and result calls for
        // different users must not interleave.
        owners.put(credId, registering);
        return new JSONObject().put("status", "ok").put("errorMessage", "");
    }

    /**
     * Checks the client data against the current challenge, then verifies the signature over the
     * authenticator data followed by the SHA-256 of the client data bytes.
     */
    private JSONObject verifyAssertion(JSONObject body) throws Exception {
        JSONObject response = body.getJSONObject("response");
        byte[] clientData = checkClientData(response, "webauthn.get");
        byte[] authData = unb64(response.getString("authenticatorData"));
        // The key is looked up by the ID the client sends, in the same unpadded base64url form
        // that register stored.
        PublicKey key = credentials.get(body.getString("id"));
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(key);
        signature.update(authData);
        signature.update(MessageDigest.getInstance("SHA-256").digest(clientData));
        // The first 32 bytes must be the SHA-256 of localhost, the relying party named in the
        // options.
        boolean rpMatches = Arrays.equals(Arrays.copyOf(authData, 32),
                MessageDigest.getInstance("SHA-256").digest("localhost".getBytes(StandardCharsets.UTF_8)));
        // The flags mask 0x05 needs both the user-present bit 0x01 and the user-verified bit 0x04,
        // so a flags value of 0x01 alone fails. Any failure here returns status failed in a normal
        // reply rather than throwing.
        if (!rpMatches || (authData[32] & 0x05) != 0x05 || !signature.verify(unb64(response.getString("signature")))) {
            return new JSONObject().put("status", "failed").put("errorMessage", "Assertion not valid");
        }
        assertionsAccepted++;
        return new JSONObject().put("status", "ok").put("errorMessage", "").put("username", owners.get(body.getString("id")));
    }

    private byte[] checkClientData(JSONObject response, String type) throws Exception {
        // The decoded bytes are returned as received, because the signature covers their hash and
        // a re-encoded JSON string could differ.
        byte[] clientData = unb64(response.getString("clientDataJSON"));
        JSONObject json = new JSONObject(new String(clientData, StandardCharsets.UTF_8));
        // A mismatched type or challenge throws, and dispatch turns that into a 400. If no options
        // call has issued a challenge yet, challenge is null and the equals call throws too.
        if (!type.equals(json.getString("type")) || !challenge.equals(json.getString("challenge"))) {
            throw new IllegalArgumentException("client data does not answer the challenge");
        }
        return clientData;
    }

    private static Map<?, ?> map(byte[] cbor) throws Exception {
        // Takes the first decoded item and casts it to a CBOR map; anything else throws.
        DataItem item = new CborDecoder(new ByteArrayInputStream(cbor)).decode().get(0);
        co.nstant.in.cbor.model.Map map = (co.nstant.in.cbor.model.Map) item;
        // Keys stay as CBOR items, so lookups must use UnicodeString or NegativeInteger keys, as
        // get and register do.
        Map<DataItem, DataItem> out = new HashMap<>();
        for (DataItem key : map.getKeys()) {
            out.put(key, map.get(key));
        }
        return out;
    }

    private static Object get(Map<?, ?> map, String key) {
        return map.get(new UnicodeString(key));
    }

    private static String newChallenge() {
        // 32 random bytes give a 43-character unpadded base64url challenge.
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return b64(bytes);
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private static byte[] unb64(String data) {
        // Accepts input without padding, matching what b64 produces.
        return Base64.getUrlDecoder().decode(data);
    }
}
