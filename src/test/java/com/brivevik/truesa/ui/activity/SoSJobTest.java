package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** SOS behind the licence check: the countdown raises it, and cancelling it asks for the device PIN. */
@RunWith(RobolectricTestRunner.class)
public class SoSJobTest {
    private JobRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new JobRig();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LocalDb.setSoSInProgress(false);
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    @Test
    public void countdownRaisesTheSosAndTheDevicePinCancelsIt() {
        SoSActivity sos = Robolectric.buildActivity(SoSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        JobRig.waitFor(LocalDb::getSoSInProgress);
        assertEquals(JobRig.UID, rig.backend.lastEvent("initiate-sos").optString("icryptoUid"));

        sos.findViewById(R.id.btnCancelSoS).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(sos.getString(R.string.confirm_cancel_sos), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> !LocalDb.getSoSInProgress());
        assertEquals(JobRig.UID, rig.backend.lastEvent("cancel-sos").optString("icryptoUid"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(sos.isFinishing());
    }
}
