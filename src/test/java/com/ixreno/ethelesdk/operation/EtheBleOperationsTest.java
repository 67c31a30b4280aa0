package com.ixreno.ethelesdk.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EtheBleOperationsTest {

    private BluetoothAdapter adapter;
    private String outcome;

    private final BLEOperationCallback callback = new BLEOperationCallback() {
        @Override
        public void onSuccess() {
            outcome = "success";
        }

        @Override
        public void onError(String error) {
            outcome = "error: " + error;
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        EtheBleOperations.getInstance().init(app);
    }

    @After
    public void tearDown() {
        EtheBleOperations.getInstance().disconnect();
    }

    @Test
    public void openLockSendsTheTokenAndSucceedsWhenTheLockAccepts() {
        PrismLockStandIn lock = new PrismLockStandIn(adapter, "Prism-0042", "00:11:22:33:44:55", new byte[]{0x30});

        EtheBleOperations.getInstance().openLock("OPEN-7F3A", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("OPEN-7F3A\n", lock.received.toString());
        assertEquals("success", outcome);
    }

    @Test
    public void withTwoPrismLocksInRangeOnlyOneIsSentTheToken() {
        PrismLockStandIn first = new PrismLockStandIn(adapter, "Prism-0042", "00:11:22:33:44:55", new byte[]{0x30});
        PrismLockStandIn second = new PrismLockStandIn(adapter, "Prism-0043", "00:11:22:33:44:56", new byte[]{0x30});

        EtheBleOperations.getInstance().openLock("OPEN-7F3A", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("OPEN-7F3A\n", first.received.toString() + second.received);
        assertEquals("success", outcome);
    }

    @Test
    public void anErrorCodeFromTheLockReachesOnErrorAsItsText() {
        new PrismLockStandIn(adapter, "Prism-0042", "00:11:22:33:44:55", new byte[]{0x35});

        EtheBleOperations.getInstance().closeLock("CLOSE-11B2", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("error: Invalid Token", outcome);
    }

    @Test
    public void twoByteCodeTenIsReadAsDoorOpen() {
        new PrismLockStandIn(adapter, "Prism-0042", "00:11:22:33:44:55", new byte[]{0x31, 0x30});

        EtheBleOperations.getInstance().openLock("OPEN-7F3A", callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("error: Door Open", outcome);
    }

    @Test
    public void noPrismLockInRangeEndsWithScanFinished() {
        EtheBleOperations.getInstance().openLock("OPEN-7F3A", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(outcome);

        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);

        assertEquals("error: scan finished", outcome);
    }
}
