package com.assaabloy.cliq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyPinError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's CLIQ key jobs, through the calls CliqBLELockManagement makes, against the stand-in key.
 */
@RunWith(RobolectricTestRunner.class)
public class BleCliqKeyJobsTest {
    private CliqKeyRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new CliqKeyRig();
    }

    @Test
    public void scanFindsTheKey() {
        BleCliqKeyConnection connection = rig.scan();

        assertEquals("C0:11:22:33:44:55", connection.getMacAddress().toString());
        assertEquals("CLIQ KEY", connection.getBleName());
        assertFalse(connection.isInOadMode());
    }

    @Test
    public void connectIdentifiesTheKey() {
        BleCliqKey key = rig.connect().getDevice();

        assertEquals(CliqKeyRig.IDENTITY, key.getCliqIdentity());
        assertEquals(87, key.getBatteryLevel().getValue());
        assertEquals("2.1.5000", key.getBleFirmwareVersion().toString());
        assertEquals("6.3.1", key.getFirmwareVersion().toString());
    }

    @Test
    public void activateWithTheRightPinSucceeds() {
        BleCliqKeyConnection connection = rig.connect();
        rig.storeKConnect();
        Result result = new Result();

        new BleCliqKeyActivateOperation(rig.context, connection, CliqKeyRig.pin(1, 2, 3, 4), result).execute();
        CliqKeyRig.await(() -> result.done());

        assertEquals(Boolean.TRUE, result.success.get());
        assertTrue(rig.key.isActivated());
        assertTrue(connection.getDevice().getKeyStatus().getActivationEnd() != null);
    }

    @Test
    public void activateWithAWrongPinFailsWithTheTriesLeft() {
        BleCliqKeyConnection connection = rig.connect();
        rig.storeKConnect();
        Result result = new Result();

        new BleCliqKeyActivateOperation(rig.context, connection, CliqKeyRig.pin(9, 9, 9, 9), result).execute();
        CliqKeyRig.await(() -> result.done());

        assertEquals(Boolean.FALSE, result.success.get());
        assertEquals(BleCliqKeyPinError.Type.PIN_WRONG, result.error.get().getType());
        assertEquals(2, result.error.get().getNumTriesLeft());
        assertEquals(2, connection.getDevice().getKeyStatus().getNumPinTriesLeft());
        assertFalse(rig.key.isActivated());
    }

    static class Result implements BleCliqKeyActivateOperation.Listener {
        final AtomicReference<Boolean> success = new AtomicReference<>();
        final AtomicReference<BleCliqKeyActivateError> error = new AtomicReference<>();

        boolean done() {
            return success.get() != null;
        }

        @Override
        public void onActivationSuccess(BleCliqKeyConnection connection) {
            success.set(true);
        }

        @Override
        public void onActivationFailure(BleCliqKeyConnection connection, BleCliqKeyActivateError e) {
            error.set(e);
            success.set(false);
        }
    }
}
