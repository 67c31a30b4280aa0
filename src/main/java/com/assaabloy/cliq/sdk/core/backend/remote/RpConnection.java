/*
 * Runs the HTTP side of remote programming: each public call picks a base URL and qualifier, then
 * enqueue builds a Retrofit client, sends the request asynchronously, parses the JSON reply with
 * toDiscovery or toRpResponse and posts either the result or a BackendError to the caller's
 * handler. The sessionId in startProgramming's RpResponse is what continueProgramming must be
 * given next. Calls share no state besides the fixed default url.
 */
package com.assaabloy.cliq.sdk.core.backend.remote;

import android.os.Handler;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.core.backend.CliqConverterFactory;
import com.assaabloy.cliq.sdk.core.backend.HttpResponseCode;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.model.MksId;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.android.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Client of the remote programming server. A programming session starts with the key's identity;
 * the server answers with ASIC commands for the key, the key's responses are posted back, until
 * the server has no more commands. The String argument of the overloads is a server URL when it
 * starts with http(s), otherwise a qualifier passed to the default server. Callbacks run on the
 * given handler.
 */
public class RpConnection {
    private static final MediaType JSON = MediaType.get("application/json");

    /**
     * Default server; null when the factory found no meta-data entry, in which case calls that
     * name no URL of their own end in onError.
     */
    private final String url;

    RpConnection(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void getSupportedVersions(Handler handler, MksId mksId, Consumer<RpDiscoveryResponse> onResponse, Consumer<BackendError> onError) {
        // Always goes to the default server and sends the mks name with no qualifier.
        enqueue(handler, url, api -> api.getSupportedVersions(mksId.getMksName(), null), this::toDiscovery, onResponse, onError);
    }

    public void getSupportedVersions(Handler handler, String urlOrQualifier, Consumer<RpDiscoveryResponse> onResponse, Consumer<BackendError> onError) {
        String qualifier = qualifierOf(urlOrQualifier);
        enqueue(handler, urlOf(urlOrQualifier), api -> api.getSupportedVersions(null, qualifier), this::toDiscovery, onResponse, onError);
    }

    public void startProgramming(Handler handler, CliqKey key, Consumer<RpResponse> onResponse, Consumer<BackendError> onError) {
        // Passes the default url as urlOrQualifier: an http(s) default resolves to itself with no
        // qualifier, and a null default stays null, so enqueue reports the missing server.
        startProgramming(handler, key, url, onResponse, onError);
    }

    public void startProgramming(Handler handler, CliqKey key, String urlOrQualifier, Consumer<RpResponse> onResponse, Consumer<BackendError> onError) {
        CliqIdentity id = key.getCliqIdentity();
        String qualifier = qualifierOf(urlOrQualifier);
        enqueue(handler, urlOf(urlOrQualifier),
                api -> api.startProgramming(id.getMksName(), id.getFunctionCode(), id.getGr(), id.getUid(), qualifier),
                this::toRpResponse, onResponse, onError);
    }

    public void continueProgramming(Handler handler, CliqKey key, String sessionId, Collection<CliqAsicResponse> responses,
            Consumer<RpResponse> onResponse, Consumer<BackendError> onError) {
        continueProgramming(handler, key, sessionId, responses, url, onResponse, onError);
    }

    public void continueProgramming(Handler handler, CliqKey key, String sessionId, Collection<CliqAsicResponse> responses,
            String urlOrQualifier, Consumer<RpResponse> onResponse, Consumer<BackendError> onError) {
        // The body is {"responses":[hex, ...]} in the collection's iteration order; an empty
        // collection sends an empty array.
        JSONArray array = new JSONArray();
        for (CliqAsicResponse response : responses) {
            array.put(response.toBytes().toHexString());
        }
        String body;
        try {
            body = new JSONObject().put("responses", array).toString();
        } catch (JSONException e) {
            // Thrown to the caller synchronously, not passed to onError.
            throw new IllegalStateException(e);
        }
        String qualifier = qualifierOf(urlOrQualifier);
        enqueue(handler, urlOf(urlOrQualifier),
                api -> api.continueProgramming(sessionId, qualifier, RequestBody.create(body, JSON)),
                this::toRpResponse, onResponse, onError);
    }

    private String urlOf(String urlOrQualifier) {
        return isUrl(urlOrQualifier) ? urlOrQualifier : url;
    }

    private static String qualifierOf(String urlOrQualifier) {
        return isUrl(urlOrQualifier) ? null : urlOrQualifier;
    }

    private static boolean isUrl(String value) {
        return value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }

    private interface Parser<T> {
        T parse(HttpResponseCode code, JSONObject json) throws JSONException;
    }

    private <T> void enqueue(Handler handler, String baseUrl, Function<RpApi, Call<ResponseBody>> request,
            Parser<T> parser, Consumer<T> onResponse, Consumer<BackendError> onError) {
        // Reported through the handler rather than thrown, so callers get every outcome the same
        // asynchronous way.
        if (baseUrl == null) {
            handler.post(() -> onError.accept(new BackendError("No remote programming server set.", null)));
            return;
        }
        // A new client is built per request; Retrofit rejects a base URL whose path does not end
        // in '/', hence the appended slash.
        RpApi api = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(new CliqConverterFactory())
                .build()
                .create(RpApi.class);
        request.apply(api).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResponseCode code = HttpResponseCode.fromInt(response.code());
                // Any non-2xx status fails without reading the body; 403 becomes FORBIDDEN, which
                // BackendError.isUnlicensedMks checks for.
                if (!response.isSuccessful()) {
                    fail(new RpRestException("Request failed.", code));
                    return;
                }
                try (ResponseBody body = response.body()) {
                    // A missing or empty body parses as an empty object, e.g. a 204 reply gives an
                    // RpResponse with no commands, no session id and no kConnect.
                    String text = body == null ? "" : body.string();
                    T result = parser.parse(code, text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    handler.post(() -> onResponse.accept(result));
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    fail(new RpRestException("Invalid response.", code, e));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures carry UNKNOWN since no status was received.
                fail(new RpRestException("Request failed.", HttpResponseCode.UNKNOWN, t));
            }

            private void fail(RpRestException exception) {
                handler.post(() -> onError.accept(new BackendError("Remote programming failed.", exception)));
            }
        });
    }

    private RpDiscoveryResponse toDiscovery(HttpResponseCode code, JSONObject json) throws JSONException {
        List<String> versions = new ArrayList<>();
        // A missing versions array gives an empty list.
        JSONArray array = json.optJSONArray("versions");
        for (int i = 0; array != null && i < array.length(); i++) {
            versions.add(array.getString(i));
        }
        return new RpDiscoveryResponse(versions);
    }

    private RpResponse toRpResponse(HttpResponseCode code, JSONObject json) throws JSONException {
        List<CliqAsicCommand> commands = new ArrayList<>();
        JSONArray array = json.optJSONArray("commands");
        for (int i = 0; array != null && i < array.length(); i++) {
            commands.add(new CliqAsicCommand(ImmutableByteArray.fromHexString(array.getString(i))));
        }
        // An absent or empty kConnect yields a null key rather than a CliqAesKey.
        String kConnect = json.optString("kConnect", "");
        // sessionId falls back to null when the server sends none.
        return new RpResponse(code, json.optString("sessionId", null), commands,
                kConnect.isEmpty() ? null : new CliqAesKey(ImmutableByteArray.fromHexString(kConnect)));
    }
}
