package com.assaabloy.mobilekeys.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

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
     * Initialise as the Alraria adapter does. MobileKeysImpl is in the build, but the class that wires
     * it (app.ble.session.MobileKeysComponents) is not yet (it needs parts still out), so the API stays
     * uninitialised and has no MobileKeys to run applicationStartup on: this is as far as the job runs.
     * Once it is in, its first step, ContextHelper, loads a class by a hidden (blank) name and throws,
     * which leaves the API uninitialised all the same.
     */
    @Test
    public void initializeWithoutImplementationLeavesApiUninitialised() {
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

        MobileKeysApi api = MobileKeysApi.getInstance();
        api.initialize(RuntimeEnvironment.getApplication(), apiConfiguration, scanConfiguration);

        assertFalse(api.isInitialized());
        assertThrows(IllegalStateException.class, api::getMobileKeys);
    }
}
