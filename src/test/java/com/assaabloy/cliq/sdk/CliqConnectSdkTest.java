/*
 * Checks that CliqConnectSdk.init keeps the cache in the cliq_sdk_cache shared preferences without
 * the fixed hex text, with a key store installed for the test and removed afterwards.
 */
package com.assaabloy.cliq.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.cache.KConnectStorage;
import com.assaabloy.cliq.sdk.standin.StandInAndroidKeyStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CliqConnectSdkTest {

    @After
    public void tearDown() {
        // Removed after the test so that the installed key store does not reach later test classes
        // in the same JVM.
        StandInAndroidKeyStore.uninstall();
    }

    /** The app's init keeps the cache encrypted in shared preferences under a key store key. */
    @Test
    public void initKeepsTheCacheEncrypted() {
        Application context = RuntimeEnvironment.getApplication();
        StandInAndroidKeyStore.install();

        CliqConnectSdk.init(context);
        new KConnectStorage(CliqCache.getInstance()).put(CliqKeyRig.IDENTITY, CliqKeyRig.K_CONNECT);

        assertArrayEquals(CliqKeyRig.K_CONNECT.toBytes(),
                new KConnectStorage(CliqCache.getInstance()).get(CliqKeyRig.IDENTITY).toBytes());
        // The raw preferences must hold something, which shows the value was written there; no
        // stored value may contain the fixed hex text.
        Map<String, ?> stored = context.getSharedPreferences("cliq_sdk_cache", Context.MODE_PRIVATE).getAll();
        assertFalse(stored.isEmpty());
        for (Object value : stored.values()) {
            assertNotNull(value);
            assertFalse(value.toString().contains("00112233445566778899AABBCCDDEEFF"));
        }
    }
}
