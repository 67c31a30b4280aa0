package com.privito.icryptokit.iCryptoCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.R;
import com.privito.icryptokit.iCryptoError.iCryptoError;
import com.privito.icryptokit.trueid.ConfirmTrueIDActivity;
import com.privito.icryptokit.trueid.ConfirmTrueIDDetails;
import com.privito.icryptokit.trueid.EditTrueIdDataActivity;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

@RunWith(RobolectricTestRunner.class)
public class iCryptoCoreTest {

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

    @Test
    public void initRefusesAWrongLicencePairAndKeepsTheKitClosed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        iCryptoCore.initialisePolicyDecisions(false, false, false);

        iCryptoCore.init("client-id-from-backend", "client-secret-from-backend", activity,
                iCryptoCore.TRUESA, "auth.example", "/oxauth/restv1/fido2", callback);

        assertNull(success);
        assertEquals(iCryptoError.invalidLicense, failure);

        iCryptoCore.authenticate("tech@example.com", new HashMap<>(), false, true, false, null, null, callback, true);
        assertEquals(iCryptoError.sdkNotInitialized, failure);
    }

    @Test
    public void initRefusesAServerGivenAsAUrl() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        iCryptoCore.init("client-id-from-backend", "client-secret-from-backend", activity,
                iCryptoCore.TRUESA, "https://auth.example", "/oxauth/restv1/fido2", callback);

        assertEquals(iCryptoError.invalidServerName, failure);
    }

    @Test
    public void theDocumentReaderLicenceIsRefusedByItsCore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        iCryptoCore.init("client-id-from-backend", "client-secret-from-backend", activity,
                iCryptoCore.TRUESA, "auth.example", "/oxauth/restv1/fido2", callback);

        failure = null;

        iCryptoCore.initializeRegula(activity, "licence-from-cache".getBytes(), callback);
        long end = System.currentTimeMillis() + 10000;
        while (failure == null && success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }

        assertEquals(iCryptoError.invalidLicenceFile, failure);
        assertFalse(iCryptoCore.isRegulaLicenceInitialised());
    }

    @Test
    public void scannedDetailsWithoutANameGoToTheEditScreenOnNext() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JSONObject scanned = new JSONObject().put("documentNumber", "'A1234'").put("dateOfBirth", "'1990/01/31'")
                .put("issueDate", "'2020/05/01'").put("sex", "'F'").put("nationality", "'ZAF'").put("address", "'1 Main Rd'");
        new ConfirmTrueIDDetails(activity).showConfirmation(activity, scanned, callback);
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        ConfirmTrueIDActivity screen = Robolectric.buildActivity(ConfirmTrueIDActivity.class, confirm).setup().get();

        screen.findViewById(R.id.nextButton).performClick();

        assertFalse(screen.isFinishing());
        assertEquals(EditTrueIdDataActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Biometrics enrolled after the manager was built: the local check asks for the device PIN. */
    @Test
    public void localCheckAfterBiometricsAreEnrolledAsksForThePin() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowBiometricManager biometrics = Shadow.extract(activity.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        iCryptoBiometricManager manager = new iCryptoBiometricManager.BiometricBuilder(activity).setTitle("Unlock").build();
        biometrics.setCanAuthenticate(true);

        manager.authenticateUserLocally((BiometricCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BiometricCallback.class}, (proxy, method, args) -> null));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);

        assertEquals(3322, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
