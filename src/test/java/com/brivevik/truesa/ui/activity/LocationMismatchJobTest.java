package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.brivevik.truesa.JobRig;
import com.brivevik.truesa.R;
import com.privito.icryptokit.trueid.CameraXLivePreviewActivity;
import com.privito.icryptokit.trueid.ConfirmImageActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The signage photo for a location mismatch: opened as its caller's Intent would open it (no screen of
 * the app starts it yet), photographed, confirmed, sent as truesa-site-location-update-req, then back to
 * Home, which offers to go on with the lock opening.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationMismatchJobTest {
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
    public void signagePhotoIsSentAndHomeGoesOnWithTheOpening() throws Exception {
        HomeActivity.continueWithOpenLockOperation = false;
        JSONObject sar = rig.backend.addSar("enabled", "Foxtrot Yard", "other");
        Intent intent = new Intent(rig.app, LocationMismatchSignagePhotoActivity.class)
                .putExtra("siteAccessRequestId", sar.getString("siteAccessRequestId"));
        ActivityController<LocationMismatchSignagePhotoActivity> controller =
                Robolectric.buildActivity(LocationMismatchSignagePhotoActivity.class, intent).setup();
        LocationMismatchSignagePhotoActivity screen = controller.get();
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.btnTakePhoto).performClick();
        JobRig.idle();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(CameraXLivePreviewActivity.class.getName(), camera.intent.getComponent().getClassName());
        String photo = cameraTakes();
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult confirm = shadow.getNextStartedActivityForResult();
        controller.pause().stop();
        ConfirmImageActivity confirmScreen = Robolectric.buildActivity(ConfirmImageActivity.class, confirm.intent).setup().get();
        confirmScreen.findViewById(R.id.looksGoodButton).performClick();
        assertTrue(confirmScreen.isFinishing());
        shadow.receiveResult(confirm.intent, shadowOf(confirmScreen).getResultCode(), shadowOf(confirmScreen).getResultIntent());
        controller.restart().resume();
        rig.confirmDevicePin(true);
        JobRig.waitFor(() -> rig.backend.lastEvent("truesa-site-location-update-req") != null);
        JSONObject sent = rig.backend.lastEvent("truesa-site-location-update-req");
        assertEquals(sar.getString("siteAccessRequestId"), sent.getString("siteAccessRequestId"));
        assertEquals(photo, sent.getString("sitePhoto"));

        JobRig.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return HomeActivity.continueWithOpenLockOperation;
        });
        Intent home = shadow.getNextStartedActivity();
        while (home.getComponent() == null || !HomeActivity.class.getName().equals(home.getComponent().getClassName())) {
            home = shadow.getNextStartedActivity();
        }
        assertTrue(home.getBooleanExtra("continue_open_lock_operation", false));
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        AlertDialog goOn = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(homeScreen.getString(R.string.continue_open_lock), shadowOf(goOn).getMessage().toString());
    }

    /** The camera screen's part (no camera here): the photo it hands back through PhotoCapture. */
    private static String cameraTakes() throws ReflectiveOperationException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        String photo = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        Field captured = Class.forName("com.privito.icryptokit.trueid.PhotoCapture").getDeclaredField("capturedImage");
        captured.setAccessible(true);
        captured.set(null, photo);
        return photo;
    }
}
