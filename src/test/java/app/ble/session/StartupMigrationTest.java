package app.ble.session;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store migrations of the start-up sequence on a phone that holds no older key data. */
@RunWith(RobolectricTestRunner.class)
public class StartupMigrationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tokenStoreHasNothingToMove() {
        assertEquals(ConnectStateProvider.ConnectState.SKIP, new SecureTokenStore(context).connectState());
    }
}
