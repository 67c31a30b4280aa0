package app.ble.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MobileKeysComponentsTest {

    /**
     * MobileKeysApi builds the SDK through MobileKeysComponents. Its first part, ContextHelper, reads
     * its start time through a class loaded by a hidden (blank) name, so the build stops there and
     * the API stays uninitialised: applicationStartup cannot be reached.
     */
    @Test
    public void initializeStopsAtTheHiddenClassNameOfContextHelper() {
        ApiConfiguration apiConfiguration = new ApiConfiguration.Builder().setApplicationId("com.brivevik.truesa").build();
        ScanConfiguration scanConfiguration = new ScanConfiguration.Builder(
                Collections.singletonList(new ManualOpeningTrigger()), 0x00FFFFFF, 0x0400).build();

        assertThrows(ClassNotFoundException.class, () -> new ContextHelper(RuntimeEnvironment.getApplication()));
        assertThrows(ClassNotFoundException.class,
                () -> new MobileKeysComponents(RuntimeEnvironment.getApplication(), apiConfiguration, scanConfiguration));

        MobileKeysApi.getInstance().initialize(RuntimeEnvironment.getApplication(), apiConfiguration, scanConfiguration);
        assertFalse(MobileKeysApi.getInstance().isInitialized());
    }
}
