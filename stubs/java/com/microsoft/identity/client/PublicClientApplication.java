// Plain stand-in for MSAL (Microsoft sign-in service): completes a single-account sign-in locally
// with an unsigned ID token for the account given (login hint) and the configured client id.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.microsoft.identity.client.exception.MsalClientException;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String clientId;
    /**
     * The account is held only in memory, so a new process starts signed out, unlike MSAL, which
     * keeps it in its token cache.
     */
    private IAccount account;

    private PublicClientApplication(String clientId) {
        this.clientId = clientId;
    }

    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
                                                                  ISingleAccountApplicationCreatedListener listener) {
        try (InputStream in = context.getResources().openRawResource(configFileResourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // Only client_id is read here, while MSAL also checks other settings such as the
            // redirect URI and account mode.
            JSONObject config = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            PublicClientApplication app = new PublicClientApplication(config.optString("client_id"));
            MAIN.post(() -> listener.onCreated(app));
        } catch (Exception e) {
            MAIN.post(() -> listener.onError(new MsalClientException("invalid_configuration", e.getMessage())));
        }
    }

    @Override
    public void getCurrentAccountAsync(CurrentAccountCallback callback) {
        IAccount current = account;
        MAIN.post(() -> callback.onAccountLoaded(current));
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
        if (account != null) {
            MAIN.post(() -> callback.onError(new MsalClientException("invalid_parameter", "An account is already signed in.")));
            return;
        }
        String username = loginHint == null ? "user" : loginHint;
        String id = UUID.randomUUID().toString();
        String idToken;
        try {
            idToken = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(new JSONObject().put("aud", clientId)
                    .put("oid", id).put("preferred_username", username).put("iat", System.currentTimeMillis() / 1000).toString()) + ".";
        } catch (org.json.JSONException e) {
            MAIN.post(() -> callback.onError(new MsalClientException("json", e.getMessage())));
            return;
        }
        IAccount signedIn = new IAccount() {
            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getIdToken() {
                return idToken;
            }
        };
        account = signedIn;
        MAIN.post(() -> callback.onSuccess(new IAuthenticationResult() {
            public IAccount getAccount() {
                return signedIn;
            }

            // This returns the ID token and ignores the requested scopes, whereas MSAL issues a
            // separate access token for those scopes.
            public String getAccessToken() {
                return idToken;
            }
        }));
    }

    @Override
    public void signOut(SignOutCallback callback) {
        account = null;
        MAIN.post(callback::onSignOut);
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
