package com.privito.icryptokit.iCryptoCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.brivevik.truesa.standin.StandInBackend;
import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.function.BooleanSupplier;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * Sign-in from behind the licence check of iCryptoCore.init: the calls iCryptoCore makes on
 * FidoClient once init has passed, against a sign-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoClientTest {

    private static final String USER = "tech@example.com";

    private Provider previousKeyStore;
    private StandInBackend fido;
    private FragmentActivity activity;
    private JSONObject success;
    private iCryptoError failure;

    private final iCryptoCallback callback = new iCryptoCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            success = response;
        }

        @Override
        public void onFailure(iCryptoError errorCode) {
            failure = errorCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        // the kit's key store for this test only; another test's one is put back afterwards
        previousKeyStore = Security.getProvider("AndroidKeyStore");
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new com.assaabloy.cliq.sdk.standin.StandInAndroidKeyStore());
        fido = new StandInBackend();
        // the settings that point the kit at this machine
        FidoClient.origin = "localhost";
        FidoClient.hostname = fido.url() + StandInBackend.FIDO_PATH;
        Utils.connectionCheckUrl = fido.url() + "/";

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as iCryptoCore.init leaves it: a fresh client bound to this activity
        FidoClient.getInstance(activity).cleanup();
        // a device with a screen lock and no enrolled biometrics: the user confirms with the PIN
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        KeyguardManager keyguard = activity.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
    }

    @After
    public void tearDown() throws Exception {
        FidoClient.getInstance(activity).cleanup();
        fido.stop();
        Security.removeProvider("AndroidKeyStore");
        if (previousKeyStore != null) {
            Security.addProvider(previousKeyStore);
        }
    }

    @Test
    public void authenticateRunsAFido2AssertionTheServerAccepts() {
        FidoClient.getInstance(activity).register(USER, new HashMap<>(), false, callback);
        confirmDevicePin(Activity.RESULT_OK);
        waitFor(() -> success != null || failure != null);
        assertNull(failure);
        success = null;

        FidoClient.getInstance(activity).login(USER, new HashMap<>(), false, false, false, null, null, callback);
        confirmDevicePin(Activity.RESULT_OK);
        waitFor(() -> success != null || failure != null);

        assertNull(failure);
        assertEquals(USER, success.optString("username"));
        assertEquals(1, fido.assertionsAccepted);
    }

    @Test
    public void aRefusedDevicePinSendsNoAssertion() {
        FidoClient.getInstance(activity).register(USER, new HashMap<>(), false, callback);
        confirmDevicePin(Activity.RESULT_OK);
        waitFor(() -> success != null || failure != null);

        FidoClient.getInstance(activity).login(USER, new HashMap<>(), false, false, false, null, null, callback);
        confirmDevicePin(Activity.RESULT_CANCELED);
        waitFor(() -> failure != null);

        assertEquals(iCryptoError.biometricCancelled, failure);
        assertEquals(0, fido.assertionsAccepted);
    }

    /** Answers the device-PIN screen the authenticator opens, as the app hands the result on. */
    private void confirmDevicePin(int resultCode) {
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(3321, started.requestCode);
        iCryptoCore.onActivityResult(started.requestCode, resultCode, null);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
