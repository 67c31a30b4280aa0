package com.brivevik.truesa.lockproviders.cliq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.assaabloy.cliq.sdk.CliqKeyRig;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.model.BleCliqPairingMode;
import com.assaabloy.cliq.sdk.standin.StandInCliqKey;
import com.assaabloy.cliq.sdk.standin.StandInRpServer;
import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.ui.activity.PairingInstructionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CLIQ key list from the menu: the key in range is verified with the server, assigned (device
 * PIN), updated from the remote programming server the server names, given new Bluetooth firmware,
 * then unpaired; and a new key, picked from two in range, is paired through the instructions and
 * the scan.
 */
@RunWith(RobolectricTestRunner.class)
public class CliqKeysJobTest {
    private JobRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new JobRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void verifyAssignUpdateAndUnpairTheKey() throws Exception {
        CliqKeyRig keys = new CliqKeyRig();
        CliqBLELockManagement.cliqBleLockManagement = null;
        // paired earlier and advertising now
        LocalDb.saveCliqKeyMacAddress(keys.key.getDevice().getAddress());
        keys.scan();
        try (StandInRpServer remote = new StandInRpServer(CliqKeyRig.IDENTITY, CliqKeyRig.K_CONNECT)) {
            rig.backend.cliqRemoteUrl = remote.getUrl();
            CliqKeysListActivity screen = rig.start(CliqKeysListActivity.class);
            ListView list = screen.findViewById(R.id.recycler_view);
            CliqKeyRig.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

            // verify: the key is not yet this user's, and the server's remote URL is kept where Update key reads it
            JobRig.waitFor(() -> rig.backend.lastEvent("verify-cliq-user") != null);
            JobRig.waitFor(() -> remote.getUrl().equals(LocalDb.getCliqRemoteUrl()));
            assertTrue(LocalDb.getNotificationAssignKeyRequired());
            assertFalse(LocalDb.getCliqKeyVerifiedSuccessfully());

            // assign: the device PIN, then the key is updated from the remote server
            row(list).findViewById(R.id.btnAssignKey).performClick();
            rig.confirmDevicePin(true);
            JobRig.waitFor(() -> screen.getString(R.string.assigned_key_successfully).equals(overlay(screen)));
            assertEquals(rig.backend.lastEvent("verify-cliq-user").optString("marking"), rig.backend.lastEvent("assign-cliq-key").optString("marking"));
            assertEquals(1, remote.getResponsesReceived());
            assertTrue(LocalDb.getCliqKeyVerifiedSuccessfully());

            // update key, against the URL kept in LocalDb
            JobRig.waitFor(() -> screen.findViewById(R.id.overlay_msg_layout1).getVisibility() != View.VISIBLE);
            row(list).findViewById(R.id.updateKeyButton).performClick();
            JobRig.waitFor(() -> screen.getString(R.string.cliq_key_update).equals(overlay(screen)));
            assertEquals(2, remote.getResponsesReceived());

            // Bluetooth firmware update, one tap: the key drops the link in OAD mode, the list reconnects and sends the image
            JobRig.waitFor(() -> screen.findViewById(R.id.overlay_msg_layout1).getVisibility() != View.VISIBLE);
            row(list).findViewById(R.id.btnUpdateBluetoothFirmware).performClick();
            JobRig.waitFor(() -> screen.getString(R.string.cliq_bluetooth_firmware_update).equals(overlay(screen)));
            assertEquals(64, keys.key.getOadBlocksReceived());

            // unpair, confirmed
            row(list).findViewById(R.id.btnPairUnpair).performClick();
            JobRig.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            JobRig.waitFor(() -> screen.findViewById(R.id.NoKeysFoundlbl_tv).getVisibility() == View.VISIBLE);
            assertTrue(LocalDb.getCliqKeyMacAddress().isEmpty());
        }
    }

    @Test
    public void pairThePickedKeyOfTwoInRange() throws Exception {
        // two keys in pairing mode, as the instructions leave them
        CliqKeyRig keys = new CliqKeyRig(BleCliqPairingMode.CENTRAL_INIT);
        StandInCliqKey picked = keys.secondKey();
        CliqBLELockManagement.cliqBleLockManagement = null;
        shadowOf(rig.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CliqKeysListActivity screen = rig.start(CliqKeysListActivity.class);
        JobRig.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.NoKeysFoundlbl_tv).getVisibility());

        // the instructions: step 3 holds Next for its countdown, step 4 scans
        screen.findViewById(R.id.addnewkey_btn).performClick();
        Intent toSteps = shadowOf(screen).getNextStartedActivityForResult().intent;
        PairingInstructionsActivity steps = rig.start(toSteps, PairingInstructionsActivity.class);
        Button next = steps.findViewById(R.id.nextStep_btn);
        next.performClick();
        next.performClick();
        assertFalse(next.isEnabled());
        // the countdown's last second, in place of waiting out 30 s
        java.lang.reflect.Field counter = PairingInstructionsActivity.class.getDeclaredField("timerCounter");
        counter.setAccessible(true);
        counter.setInt(steps, 1);
        JobRig.waitFor(next::isEnabled);
        next.performClick();
        assertEquals("SCAN", next.getText().toString());
        next.performClick();

        // the scanning screen lists both keys; the user pairs the one picked (the list has no fixed order)
        CliqkeyScanningActivity scanning = rig.start(shadowOf(steps).getNextStartedActivityForResult().intent, CliqkeyScanningActivity.class);
        keys.advertise();
        ListView found = scanning.findViewById(R.id.deviceList);
        CliqKeyRig.await(() -> found.getAdapter().getCount() == 2);
        int pick = picked.getDevice().getAddress().equals(address(found, 0)) ? 0 : 1;
        assertEquals(picked.getDevice().getAddress(), address(found, pick));
        row(found, pick).findViewById(R.id.btnPairUnpair).performClick();
        keys.bond(picked);

        // the instructions hand the new key on to the list, which shows it
        CliqKeyRig.await(steps::isFinishing);
        shadowOf(screen).receiveResult(toSteps, shadowOf(steps).getResultCode(), shadowOf(steps).getResultIntent());
        assertEquals(screen.getString(R.string.success_new_cliq_key_added), overlay(screen));
        ListView list = screen.findViewById(R.id.recycler_view);
        JobRig.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(picked.getDevice().getAddress(), address(list, 0));
        assertEquals("UnPair", ((TextView) row(list, 0).findViewById(R.id.btnPairUnpair)).getText().toString());
        assertEquals(java.util.List.of(picked.getDevice().getAddress()), LocalDb.getCliqKeyMacAddress());
    }

    private static View row(ListView list) {
        return row(list, 0);
    }

    private static String address(ListView list, int position) {
        return ((BleCliqKeyConnection) list.getAdapter().getItem(position)).getMacAddress().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String overlay(CliqKeysListActivity screen) {
        return screen.findViewById(R.id.overlay_msg_layout1).getVisibility() == View.VISIBLE
                ? ((TextView) screen.findViewById(R.id.overlay_msg_tv1)).getText().toString() : "";
    }
}
