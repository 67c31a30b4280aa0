package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.facesdk.api.CoreProvider;
import com.ralnevio.facesdk.enums.FaceCaptureErrorCode;
import com.ralnevio.facesdk.model.results.FaceCaptureResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureScreenTest {

    /**
     * The selfie job: the capture screen opens through the camera permission screen, takes camera
     * frames and asks the core for a session; the core offers none, so the app's callback gets
     * SESSION_START_FAILED and the screen closes.
     */
    @Test
    public void selfieScreenOpensThroughThePermissionScreen() throws InterruptedException {
        Application app = initialisedSdk();
        AtomicReference<FaceCaptureResponse> response = new AtomicReference<>();
        FaceSDK.Instance().presentFaceCaptureActivity(app, response::set);

        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraPermissionsActivity.class.getName(), permission.getComponent().getClassName());
        ActivityController<CameraPermissionsActivity> gate = Robolectric.buildActivity(CameraPermissionsActivity.class, permission).setup();
        Intent capture = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(FaceCaptureActivity.class.getName(), capture.getComponent().getClassName());
        ActivityController<FaceCaptureActivity> screen = Robolectric.buildActivity(FaceCaptureActivity.class, capture).setup();
        for (int i = 0; i < 100 && response.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(FaceCaptureErrorCode.SESSION_START_FAILED, response.get().getException().getErrorCode());
        assertTrue(screen.get().isFinishing());
    }

    /** After a rotation recreates the capture screen, the swap button still turns to a camera the device has. */
    @Test
    public void cameraSwapAfterRotationOpensAnExistingCamera() throws InterruptedException {
        Application app = initialisedSdk();
        FaceSDK.Instance().presentFaceCaptureActivity(app, response -> { });
        Intent permission = shadowOf(app).getNextStartedActivity();
        ActivityController<CameraPermissionsActivity> gate = Robolectric.buildActivity(CameraPermissionsActivity.class, permission).setup();
        Intent capture = shadowOf(gate.get()).getNextStartedActivity();
        ActivityController<FaceCaptureActivity> screen = Robolectric.buildActivity(FaceCaptureActivity.class, capture).setup();
        screen.recreate();
        screen.get().findViewById(R.id.swapCameraBtn).performClick();
        assertEquals(0, screen.get().cameraId);
    }

    /** A fresh FaceSDK, initialised as the app does, with the camera permission granted. */
    static Application initialisedSdk() throws InterruptedException {
        FaceSDK.instance = null;
        CoreProvider.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AtomicReference<Boolean> ok = new AtomicReference<>();
        FaceSDK.Instance().init(app, (success, e) -> ok.set(success));
        for (int i = 0; i < 500 && ok.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return app;
    }
}
