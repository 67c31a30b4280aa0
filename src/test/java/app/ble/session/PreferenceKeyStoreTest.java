package app.ble.session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The endpoint-data migration of the start-up sequence on a phone never registered. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceKeyStoreTest {
    @Test
    public void unregisteredPhoneHasNothingToMove() {
        assertEquals(ConnectStateProvider.ConnectState.SKIP,
                new PreferenceKeyStore(RuntimeEnvironment.getApplication()).connectState());
    }
}
