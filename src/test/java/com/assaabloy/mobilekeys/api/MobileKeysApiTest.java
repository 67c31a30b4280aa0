package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import app.ble.session.ContextHelper;
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MobileKeysApiTest {

    /**
     * Initialise as the Alraria adapter does. MobileKeysApi builds the SDK through
     * app.ble.session.MobileKeysComponents, whose first part, ContextHelper, loads a class by a hidden
     * (blank) name and throws: the API stays uninitialised and has no MobileKeys to run
     * applicationStartup on. This is as far as the job runs.
     */
    @Test
    public void initializeStopsAtTheHiddenClassNameOfContextHelper() {
        ApiConfiguration apiConfiguration = new ApiConfiguration.Builder()
                .setApplicationId("com.brivevik.truesa")
                .setApplicationDescription("1.0")
                .setCsrAttributes(HexUtils.toBytes("3035"))
                .build();
        ReaderScanningParams scanningParams = new ReaderScanningParams();
        scanningParams.setScanTimeout(5000L);
        ScanConfiguration scanConfiguration = new ScanConfiguration.Builder(
                Collections.singletonList(new ManualOpeningTrigger()), 0x00FFFFFF, 0x0400)
                .setReaderScanningParams(scanningParams)
                .setConnectingToReaderStopsScanning(false)
                .build();

        assertThrows(ClassNotFoundException.class, () -> new ContextHelper(RuntimeEnvironment.getApplication()));
        MobileKeysApi api = MobileKeysApi.getInstance();
        api.initialize(RuntimeEnvironment.getApplication(), apiConfiguration, scanConfiguration);

        assertFalse(api.isInitialized());
        assertThrows(IllegalStateException.class, api::getMobileKeys);
    }
}
