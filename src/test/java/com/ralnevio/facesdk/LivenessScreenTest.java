package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.privito.icryptokit.iCryptoCore.iCryptoCore;
import com.privito.icryptokit.trueid.liveness.LivenessActivity;
import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.facesdk.enums.ImageType;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.model.Image;
import com.ralnevio.facesdk.model.results.FaceCaptureResponseBuilder;
import com.ralnevio.facesdk.model.results.LivenessResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LivenessScreenTest {

    /**
     * The liveness job: the screen opens through the camera permission screen with its onboarding;
     * Start runs the session against the liveness service (here a closed loopback port), and the
     * app's callback gets API_CALL_FAILED.
     */
    @Test
    public void livenessStartsFromOnboardingAndReportsTheServiceFailure() throws InterruptedException, IOException {
        Application app = FaceCaptureScreenTest.initialisedSdk();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        FaceSDK.Instance().setServiceUrl("http://127.0.0.1:" + closedPort);
        AtomicReference<LivenessResponse> response = new AtomicReference<>();
        FaceSDK.Instance().startLiveness(app, response::set);

        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraPermissionsActivity.class.getName(), permission.getComponent().getClassName());
        ActivityController<CameraPermissionsActivity> gate = Robolectric.buildActivity(CameraPermissionsActivity.class, permission).setup();
        Intent capture = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(LivenessCaptureActivity.class.getName(), capture.getComponent().getClassName());
        ActivityController<LivenessCaptureActivity> screen = Robolectric.buildActivity(LivenessCaptureActivity.class, capture).setup();
        screen.get().findViewById(R.id.startBtn).performClick();
        for (int i = 0; i < 100 && response.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(LivenessErrorCode.API_CALL_FAILED, response.get().getException().getErrorCode());
        assertTrue(screen.get().isFinishing());
    }

    /** For the system that skips liveness, retaking a rejected selfie captures it again without liveness. */
    @Test
    public void retakeForTheSystemWithoutLivenessCapturesAgain() throws Exception {
        Application app = FaceCaptureScreenTest.initialisedSdk();
        Field system = iCryptoCore.class.getDeclaredField("system");
        system.setAccessible(true);
        Object previous = system.get(null);
        system.set(null, "acme");
        iCryptoCore.livenessCheck = true;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        LivenessActivity screen = Robolectric.buildActivity(LivenessActivity.class).setup().get();
        // the capture screen hands back a selfie, as its finishWithResponse does
        FaceSDK.Instance().isProcessing = false;
        FaceSDK.Instance().faceCaptureCallback.onFaceCaptured(new FaceCaptureResponseBuilder()
                .setImage(new Image(ImageType.LIVE, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))).build());

        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("allgood", false));
        iCryptoCore.livenessCheck = false;
        system.set(null, previous);

        assertEquals(FaceCaptureActivity.class, shadowOf(app).getNextStartedActivity().getSerializableExtra("camActivityType"));
    }
}
