package com.assaabloy.cliq.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyBleFwUpgradeError;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyBleFwUpgradeOperation;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyInitOadError;
import com.assaabloy.cliq.sdk.ble.key.firmwareupgrade.BleCliqKeyInitOadOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivate;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyChangePinError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyChangePinOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyDeactivateError;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyDeactivateOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyPinError;
import com.assaabloy.cliq.sdk.ble.key.update.BleCliqKeyUpdateError;
import com.assaabloy.cliq.sdk.ble.key.update.BleCliqKeyUpdateOperation;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.cache.KConnectStorage;
import com.assaabloy.cliq.sdk.core.model.CliqFunctionCode;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.model.PaddedMksName;
import com.assaabloy.cliq.sdk.standin.StandInCliqKey;
import com.assaabloy.cliq.sdk.standin.StandInRpServer;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.Percentage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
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

        assertEquals(rig.key.getDevice().getAddress(), connection.getMacAddress().toString());
        assertEquals(StandInCliqKey.NAME, connection.getBleName());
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
    public void pairingANewKeyBondsAndIdentifiesIt() throws Exception {
        rig = new CliqKeyRig(BleCliqPairingMode.CENTRAL_INIT);
        BleCliqKeyConnection connection = rig.scan();

        assertTrue(connection.connect());
        CliqKeyRig.await(() -> connection.getState() == BleCliqConnectionState.PAIRING);
        rig.bond();
        CliqKeyRig.await(() -> connection.getState() == BleCliqConnectionState.CONNECTED);

        assertEquals(BleCliqPairingMode.CENTRAL_INIT, connection.getPairingMode());
        assertEquals(CliqKeyRig.IDENTITY, connection.getDevice().getCliqIdentity());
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

    @Test
    public void activateWithoutTheKeysKConnectFailsAuthentication() {
        BleCliqKeyConnection connection = rig.connect();
        new KConnectStorage(CliqCache.getInstance()).put(CliqKeyRig.IDENTITY,
                new CliqAesKey(ImmutableByteArray.fromHexString("FFEEDDCCBBAA99887766554433221100")));
        Result result = new Result();

        new BleCliqKeyActivateOperation(rig.context, connection, CliqKeyRig.pin(1, 2, 3, 4), result).execute();
        CliqKeyRig.await(() -> result.done());

        assertEquals(BleCliqKeyPinError.Type.AUTHENTICATION_FAILED, result.error.get().getType());
        assertFalse(rig.key.isActivated());
    }

    @Test
    public void deactivateEndsTheActivation() {
        BleCliqKeyConnection connection = rig.connect();
        rig.storeKConnect();
        Result activated = new Result();
        new BleCliqKeyActivateOperation(rig.context, connection, CliqKeyRig.pin(1, 2, 3, 4), activated).execute();
        CliqKeyRig.await(() -> activated.done());
        AtomicReference<Object> outcome = new AtomicReference<>();

        new BleCliqKeyDeactivateOperation(rig.context, connection, new BleCliqKeyDeactivateOperation.Listener() {
            @Override
            public void onDeactivationSuccess(BleCliqKeyConnection c) {
                outcome.set(true);
            }

            @Override
            public void onDeactivationFailure(BleCliqKeyConnection c, BleCliqKeyDeactivateError error) {
                outcome.set(error);
            }
        }).execute();
        CliqKeyRig.await(() -> outcome.get() != null);

        assertEquals(true, outcome.get());
        assertFalse(rig.key.isActivated());
        assertNull(connection.getDevice().getKeyStatus().getActivationEnd());
    }

    @Test
    public void changePinSetsTheNewPin() {
        BleCliqKeyConnection connection = rig.connect();
        rig.storeKConnect();
        AtomicReference<Object> outcome = new AtomicReference<>();

        new BleCliqKeyChangePinOperation(rig.context, connection, CliqKeyRig.pin(1, 2, 3, 4), CliqKeyRig.pin(5, 6, 7, 8),
                new BleCliqKeyChangePinOperation.Listener() {
                    @Override
                    public void onChangePinSuccess(BleCliqKeyConnection c) {
                        outcome.set(true);
                    }

                    @Override
                    public void onChangePinFailure(BleCliqKeyConnection c, BleCliqKeyChangePinError error) {
                        outcome.set(error);
                    }
                }).execute();
        CliqKeyRig.await(() -> outcome.get() != null);

        assertEquals(true, outcome.get());
        assertArrayEquals(new int[]{5, 6, 7, 8}, rig.key.getPin());
    }

    @Test
    public void activationRequestFromTheKeyIsAnsweredWithThePin() {
        BleCliqKeyConnection connection = rig.connect();
        rig.storeKConnect();
        Result result = new Result();
        AtomicReference<BleCliqKeyConnection> requested = new AtomicReference<>();
        BleCliqKeyActivate.init(rig.context, new GlobalResult(result) {
            @Override
            public void onActivationRequestReceived(BleCliqKeyConnection c, BleCliqKeyActivate.Request request) {
                requested.set(c);
                request.proceed(CliqKeyRig.pin(1, 2, 3, 4));
            }
        });

        rig.key.requestActivation();
        CliqKeyRig.await(() -> result.done());

        assertEquals(connection, requested.get());
        assertEquals(Boolean.TRUE, result.success.get());
        assertTrue(rig.key.isActivated());
    }

    @Test
    public void updateFetchesKConnectFromTheRemoteProgrammingServer() throws Exception {
        BleCliqKeyConnection connection = rig.connect();
        AtomicReference<Object> outcome = new AtomicReference<>();
        try (StandInRpServer server = new StandInRpServer(CliqKeyRig.IDENTITY, CliqKeyRig.K_CONNECT)) {
            new BleCliqKeyUpdateOperation(rig.context, connection, server.getUrl(), new BleCliqKeyUpdateOperation.Listener() {
                @Override
                public void onUpdateSuccess(BleCliqKeyConnection c) {
                    outcome.set(true);
                }

                @Override
                public void onUpdateFailure(BleCliqKeyConnection c, BleCliqKeyUpdateError error) {
                    outcome.set(error);
                }
            }).execute();
            CliqKeyRig.await(() -> outcome.get() != null);

            assertEquals(true, outcome.get());
            assertEquals(1, server.getResponsesReceived());
        }
        assertArrayEquals(CliqKeyRig.K_CONNECT.toBytes(),
                new KConnectStorage(CliqCache.getInstance()).get(CliqKeyRig.IDENTITY).toBytes());
    }

    @Test
    public void updateOfAKeyOfAnUnlicensedSystemFails() throws Exception {
        BleCliqKeyConnection connection = rig.connect();
        AtomicReference<BleCliqKeyUpdateError> error = new AtomicReference<>();
        CliqIdentity other = new CliqIdentity(7, new PaddedMksName("OTHER"), CliqFunctionCode.F_USER_KEY, 12, 345);
        try (StandInRpServer server = new StandInRpServer(other, CliqKeyRig.K_CONNECT)) {
            new BleCliqKeyUpdateOperation(rig.context, connection, server.getUrl(), new BleCliqKeyUpdateOperation.Listener() {
                @Override
                public void onUpdateSuccess(BleCliqKeyConnection c) {
                }

                @Override
                public void onUpdateFailure(BleCliqKeyConnection c, BleCliqKeyUpdateError e) {
                    error.set(e);
                }
            }).execute();
            CliqKeyRig.await(() -> error.get() != null);
        }

        assertEquals(BleCliqKeyUpdateError.Type.UNLICENSED_MKS, error.get().getType());
        assertNull(new KConnectStorage(CliqCache.getInstance()).get(CliqKeyRig.IDENTITY));
    }

    @Test
    public void initOadThenBleFirmwareUpgradeSendsTheWholeImage() {
        BleCliqKeyConnection connection = rig.connect();
        AtomicReference<Object> init = new AtomicReference<>();
        new BleCliqKeyInitOadOperation(rig.context, connection, new BleCliqKeyInitOadOperation.Listener() {
            @Override
            public void onInitOadSuccess(BleCliqKeyConnection c) {
                init.set(true);
            }

            @Override
            public void onInitOadFailure(BleCliqKeyConnection c, BleCliqKeyInitOadError e) {
                init.set(e);
            }
        }).execute();
        CliqKeyRig.await(() -> init.get() != null);
        assertEquals(true, init.get());
        assertTrue(connection.isInOadMode());
        // the key restarts into its loader and drops the link; the upgrade runs on a new one
        CliqKeyRig.await(() -> connection.getState() == BleCliqConnectionState.DISCONNECTED);
        assertTrue(connection.connect());
        CliqKeyRig.await(() -> connection.getState() == BleCliqConnectionState.CONNECTED);
        AtomicReference<Object> upgrade = new AtomicReference<>();
        List<Integer> progress = new ArrayList<>();

        new BleCliqKeyBleFwUpgradeOperation(rig.context, connection, new BleCliqKeyBleFwUpgradeOperation.Listener() {
            @Override
            public void onBleFwUpgradeSuccess(BleCliqKeyConnection c) {
                upgrade.set(true);
            }

            @Override
            public void onBleFwUpgradeFailure(BleCliqKeyConnection c, BleCliqKeyBleFwUpgradeError e) {
                upgrade.set(e);
            }

            @Override
            public void onBleFwUpgradeProgress(BleCliqKeyConnection c, Percentage p) {
                progress.add(p.getValue());
            }
        }).execute();
        CliqKeyRig.await(() -> upgrade.get() != null);

        assertEquals(true, upgrade.get());
        assertEquals(64, rig.key.getOadBlocksReceived());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void disconnectEndsTheConnection() {
        BleCliqKeyConnection connection = rig.connect();

        assertTrue(connection.disconnect());
        CliqKeyRig.await(() -> connection.getState() == BleCliqConnectionState.DISCONNECTED);
    }

    static class GlobalResult implements BleCliqKeyActivate.GlobalListener {
        private final Result result;

        GlobalResult(Result result) {
            this.result = result;
        }

        @Override
        public void onActivationSuccess(BleCliqKeyConnection connection) {
            result.onActivationSuccess(connection);
        }

        @Override
        public void onActivationFailure(BleCliqKeyConnection connection, BleCliqKeyActivateError error) {
            result.onActivationFailure(connection, error);
        }

        @Override
        public void onActivationRequestReceived(BleCliqKeyConnection connection, BleCliqKeyActivate.Request request) {
        }

        @Override
        public void onActivationWrongPin(BleCliqKeyConnection connection, BleCliqKeyActivate.Request request, BleCliqKeyActivateError error) {
            result.onActivationFailure(connection, error);
        }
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
