package com.brivevik.truesa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivevik.truesa.service.VideoPreLoadingService;
import com.brivevik.truesa.ui.BrivevikApplication;
import com.brivevik.truesa.ui.activity.HomeActivity;
import com.brivevik.truesa.ui.activity.trainingvideos.TrainingDetailsActivity;
import com.brivevik.truesa.ui.activity.trainingvideos.TrainingVideosActivity;
import com.brivevik.truesa.utils.CacheService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Training videos: the list the configurator names, cached ahead, and one played from the cache. */
@RunWith(RobolectricTestRunner.class)
public class TrainingVideosJobTest {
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
    public void menuListsTheConfiguratorsVideosAndPlaysACachedOne() throws Exception {
        byte[] clip;
        try (InputStream in = getClass().getResourceAsStream("/training-clip.mp4")) {
            clip = in.readAllBytes();
        }
        String files = rig.backend.url() + "/files/";
        rig.backend.addFile("opening-a-lock", "mp4", clip);
        rig.backend.addFile("team-check-in", "mp4", clip);
        rig.backend.addFile("training_videos", "json", ("["
                + "{\"id\":1,\"title\":\"Opening a lock\",\"description\":\"Enable access, then open.\",\"url\":\"" + files + "opening-a-lock.mp4\"},"
                + "{\"id\":2,\"title\":\"Team check-in\",\"description\":\"Check the team in on site.\",\"url\":\"" + files + "team-check-in.mp4\"}]").getBytes());
        // the app's start fetch of configurator.json, now that its address is the backend's
        CacheService.getInstance(rig.app).initCache();
        JobRig.waitFor(() -> String.valueOf(CacheService.getQNCacheInstance(rig.app).get("training_videos.json")).contains(files));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.right_menu1).performClick();
        JobRig.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_trainingVideos).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TrainingVideosActivity.class.getName(), started.getComponent().getClassName());
        TrainingVideosActivity list = Robolectric.buildActivity(TrainingVideosActivity.class, started).setup().get();
        RecyclerView cards = list.findViewById(R.id.recyclerView);
        assertEquals(2, cards.getChildCount());
        assertEquals("Opening a lock", ((TextView) cards.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Team check-in", ((TextView) cards.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // the list starts the caching service, which stores both videos and stops
        Intent caching = shadowOf(rig.app).getNextStartedService();
        assertEquals(VideoPreLoadingService.class.getName(), caching.getComponent().getClassName());
        ServiceController<VideoPreLoadingService> service = Robolectric.buildService(VideoPreLoadingService.class, caching).create().startCommand(0, 1);
        JobRig.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(clip.length, BrivevikApplication.getInstance().simpleCache.getCachedBytes(files + "team-check-in.mp4", 0, Long.MAX_VALUE));

        rig.backend.stop();
        tap(list, cards.getChildAt(1).findViewById(R.id.title));
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainingDetailsActivity.class.getName(), play.getComponent().getClassName());
        TrainingDetailsActivity player = Robolectric.buildActivity(TrainingDetailsActivity.class, play).setup().get();
        assertEquals(View.GONE, player.findViewById(R.id.errorMessage).getVisibility());
        Player exo = ((StyledPlayerView) player.findViewById(R.id.videoStyledPlayerView)).getPlayer();
        JobRig.waitFor(() -> exo.getPlaybackState() == Player.STATE_ENDED || exo.getPlayerError() != null);
        assertEquals(null, exo.getPlayerError());
        assertEquals(View.GONE, player.findViewById(R.id.errorMessage).getVisibility());
        assertTrue(exo.getDuration() >= 900);
    }

    /** A finger on the middle of the view, as a person taps what they read. */
    private static void tap(Activity screen, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View root = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        JobRig.idle();
    }
}
