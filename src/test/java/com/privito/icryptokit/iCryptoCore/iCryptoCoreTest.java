package com.privito.icryptokit.iCryptoCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.privito.icryptokit.iCryptoCallback.iCryptoCallback;
import com.privito.icryptokit.iCryptoError.iCryptoError;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
