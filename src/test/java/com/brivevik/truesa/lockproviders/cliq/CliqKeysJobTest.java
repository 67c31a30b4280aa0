package com.brivevik.truesa.lockproviders.cliq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.assaabloy.cliq.sdk.CliqKeyRig;
import com.assaabloy.cliq.sdk.standin.StandInRpServer;
import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CLIQ key list from the menu: the key in range is verified with the server, assigned (device
 * PIN) and updated from the remote programming server the server names, then unpaired.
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
        try (StandInRpServer remote = new StandInRpServer(keyIdentity(keys), kConnect())) {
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

            // unpair, confirmed
            row(list).findViewById(R.id.btnPairUnpair).performClick();
            JobRig.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            JobRig.waitFor(() -> screen.findViewById(R.id.NoKeysFoundlbl_tv).getVisibility() == View.VISIBLE);
            assertTrue(LocalDb.getCliqKeyMacAddress().isEmpty());
        }
    }

    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private static String overlay(CliqKeysListActivity screen) {
        return screen.findViewById(R.id.overlay_msg_layout1).getVisibility() == View.VISIBLE
                ? ((TextView) screen.findViewById(R.id.overlay_msg_tv1)).getText().toString() : "";
    }

    private static com.assaabloy.cliq.sdk.core.model.CliqIdentity keyIdentity(CliqKeyRig keys) throws ReflectiveOperationException {
        java.lang.reflect.Field f = CliqKeyRig.class.getDeclaredField("IDENTITY");
        f.setAccessible(true);
        return (com.assaabloy.cliq.sdk.core.model.CliqIdentity) f.get(null);
    }

    private static com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey kConnect() throws ReflectiveOperationException {
        java.lang.reflect.Field f = CliqKeyRig.class.getDeclaredField("K_CONNECT");
        f.setAccessible(true);
        return (com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey) f.get(null);
    }
}
