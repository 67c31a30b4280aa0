/*
 * Opens the SOS screen with no SOS in progress and lets three seconds of its countdown pass. It
 * checks that the timer shows a value between 1 and 9 and that the send-now button is visible. It
 * then cancels and expects the screen to finish with the in-progress flag still false.
 */
package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** SOS: a countdown runs first; cancelling before it ends closes the screen and raises nothing. */
@RunWith(RobolectricTestRunner.class)
public class SoSActivityTest {

    @Test
    public void cancellingDuringTheCountdownRaisesNothing() {
        // Gives every media source a length of 1000 ms and no preparation delay, so any sound the
        // screen plays can be prepared under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LocalDb.initiateSharedPreferences(RuntimeEnvironment.getApplication());
        // Starting from false means the last assertion shows the cancel left no SOS marked as in
        // progress.
        LocalDb.setSoSInProgress(false);
        SoSActivity activity = Robolectric.buildActivity(SoSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        int left = Integer.parseInt(((TextView) activity.findViewById(R.id.timerTextView)).getText().toString());
        assertTrue("countdown shows " + left, left > 0 && left < 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSoSNow).getVisibility());

        activity.findViewById(R.id.btnCancelSoS).performClick();
        // 600 ms of looper time lets delayed work from the cancel run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
        assertFalse(LocalDb.getSoSInProgress());
    }
}
