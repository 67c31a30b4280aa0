package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.facesdk.api.CaptureListener;
import com.ralnevio.facesdk.api.CoreProvider;
import com.ralnevio.facesdk.api.FaceDetector;
import com.ralnevio.facesdk.api.NetworkConfig;
import com.ralnevio.facesdk.api.PersonDbApi;
import com.ralnevio.facesdk.enums.LivenessErrorCode;
import com.ralnevio.facesdk.exception.InitException;
import com.ralnevio.facesdk.model.results.LivenessResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FaceSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshSdk() {
        FaceSDK.instance = null;
        CoreProvider.instance = null;
    }

    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** initializeFaceSDK's call: init reads the bundled resource, starts the core and reports success. */
    @Test
    public void initThroughTheCoreReportsSuccess() throws InterruptedException {
        AtomicReference<Boolean> success = new AtomicReference<>();
        AtomicReference<InitException> error = new AtomicReference<>();
        FaceSDK.Instance().init(context, (ok, e) -> {
            error.set(e);
            success.set(ok);
        });
        waitFor(success);

        assertTrue(String.valueOf(error.get()), success.get());
        assertNull(error.get());
        assertTrue(FaceSDK.Instance().isInitialized());
        assertNotNull(FaceSDK.Instance().getVersion());
    }

    /** Liveness is refused with NOT_INITIALIZED until init has succeeded. */
    @Test
    public void livenessBeforeInitIsRefused() {
        AtomicReference<LivenessResponse> response = new AtomicReference<>();
        FaceSDK.Instance().startLiveness(context, response::set);

        assertFalse(FaceSDK.Instance().isInitialized());
        assertEquals(LivenessErrorCode.NOT_INITIALIZED, response.get().getException().getErrorCode());
    }

    /** A frame the core fails leaves the detector paused; an abort after it runs, not waiting on that frame. */
    @Test
    public void abortAfterAFailedFrameRuns() throws InterruptedException {
        FaceCaptureScreenTest.initialisedSdk();
        AtomicReference<Boolean> failed = new AtomicReference<>();
        FaceDetector detector = new FaceDetector(0, new CaptureListener() {
            public void onCompleted() { }
            public void onInterrupted() { }
            public void onFailed() { failed.set(true); }
        });
        detector.detectFrame(ByteBuffer.allocate(16), "{}");
        waitFor(failed);
        Thread abort = new Thread(() -> detector.abortDetection(null));
        abort.setDaemon(true);
        abort.start();
        abort.join(2000);
        assertFalse("abort still waits on the failed frame", abort.isAlive());
    }

    /** A person image fetch, sent without the JSON check, that the server answers 400 in plain text is an error. */
    @Test
    public void plainText400IsAnError() {
        PersonDbApi api = new PersonDbApi(new NetworkConfig("http://127.0.0.1"));
        assertNotNull("the 400 passes as success", api.checkResponse(400, "Bad Request", false));
    }
}
