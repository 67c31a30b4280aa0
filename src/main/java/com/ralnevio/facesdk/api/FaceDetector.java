/*
 * Runs face frames through the shared core processor and turns its answers into listener callbacks
 * posted on the main thread. detectFrame pauses the detector and hands each frame to runDetection
 * on its own worker thread. That frame then either resumes detection or leaves it paused after a
 * final or stage-change callback, so later frames are skipped until resumeDetection runs.
 * requestAbort and abortDetection wait for a frame still being processed, through frameLatch,
 * before asking the core to abort. Once the context is aborted or finished, addPackageData or
 * finishPackage lead to runFinalizePackage, whose output depends on captureMode.
 */
package com.ralnevio.facesdk.api;

import android.os.Handler;
import android.os.Looper;

import com.ralnevio.facesdk.BaseFaceCaptureActivity;
import com.ralnevio.facesdk.FaceCaptureActivity;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.LivenessCaptureActivity;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaceDetector extends DetectionModule {
    private static final String LOG_CORE_MESSAGE = "Core process time ";
    /**
     * Set at construction; runFinalizePackage treats 1 and 3 as the credential path and every
     * other value as the image path.
     */
    public final int captureMode;
    /**
     * Last stage reported by the core; handleCoreResult compares each overlay against it to detect
     * a stage change.
     */
    public ProcessingStage processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
    /**
     * Last target sector reported; a different value in an overlay leads to onTargetSectorChanged.
     */
    public int targetSector = 0;
    /**
     * Every listener callback is posted through this handler, so it runs on the main thread and
     * not on the worker that processed the frame.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read by requestAbort and addPackageData to pass the session to the abort and finalize
     * callbacks; whether it is null is logged.
     */
    public LivenessSession pendingModel;
    public final CaptureListener listener;
    /**
     * Created by abortDetection only when it must wait for a frame in progress; counted down by
     * that frame's worker and by resumeDetection.
     */
    public CountDownLatch frameLatch;
    /**
     * True from the moment detectFrame pauses for a frame until that frame's worker finishes; it
     * is also read under this object's lock in abortDetection.
     */
    public volatile boolean frameInFlight;
    public DetectorConfig config;
    /**
     * Time of the previous resume, used to log how long a full frame cycle took; it holds zero
     * until the first resume.
     */
    public long lastResumeTime;

    public FaceDetector(int captureMode, CaptureListener listener) {
        super(new FaceStateFlags());
        this.listener = listener;
        this.captureMode = captureMode;
    }

    /**
     * Accepts a frame only while the detector is not paused and its context exists and is neither
     * stopped nor aborted; otherwise the frame is dropped. Pausing before the worker starts means
     * frames arriving while this one is processed are skipped.
     */
    public final void detectFrame(ByteBuffer frame, String params) {
        if (!this.paused && this.detectionContext != null && !this.detectionContext.stopped && !this.detectionContext.aborted) {
            FaceSDK.Instance().LOG.d("Set detector on pause before detection");
        } else {
            FaceSDK.Instance().LOG.d("Face detector skipped frame");
            return;
        }
        pause();
        frameInFlight = true;
        // A new single-thread executor is used for each frame; shutting it down right after
        // submission still lets the queued task run, and the thread ends afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            runDetection(frame, params);
            // The frame is done, whether it resumed detection or left it paused, so a waiting
            // abort goes on.
            synchronized (this) {
                frameInFlight = false;
                if (frameLatch != null)
                    frameLatch.countDown();
            }
        });
        executor.shutdown();
    }

    /**
     * Sends one frame to the core with command 3 and acts on two levels of status in its answer:
     * the response status first, then the status in the parsed response text. Paths that end with
     * a final callback or a stage change return without resuming, which leaves the detector
     * paused.
     */
    public final void runDetection(ByteBuffer frame, String params) {
        FaceSDK.Instance().LOG.d("Run face detection");
        // Requires an array-backed buffer, since its array is used directly.
        byte[] buffer = frame.array();
        DetectorResponse response = null;
        if (!LicenseManager.isLicenseMissing()) {
            // Pads a copy with zero bytes up to the next multiple of 4; for example, a 10-byte
            // buffer becomes 12 bytes with two trailing zeros.
            if (buffer != null && buffer.length % 4 != 0) {
                FaceSDK.Instance().LOG.d("Frame buffer length is not a multiple of 4");
                ByteBuffer tmpBuffer = ByteBuffer.wrap(new byte[buffer.length + (4 - buffer.length % 4)]);
                tmpBuffer.put(buffer);
                buffer = tmpBuffer.array();
            }
            FaceSDK.Instance().LOG.d("Frame params: " + params);
            long t = System.currentTimeMillis();
            // With the license missing, this call is skipped and response stays null, which the
            // code below handles like an empty core answer.
            response = CoreProvider.getInstance().process(null, 3, buffer, params);

            t = System.currentTimeMillis() - t;
            FaceSDK.Instance().LOG.d("Performance: " + LOG_CORE_MESSAGE + t + " ms");
            // Long responses are cut to their first 3000 characters, in the log only.
            FaceSDK.Instance().LOG.d(String.format("Result: %s", response != null && response.toString().length() > 3000 ? response.toString().substring(0, 3000) : response));
        }
        // The context is updated even with a null response, before any branching.
        detectionContext.updateState(response);
        // With no core answer, detection simply resumes so that the next frame can be tried.
        if (response == null) {
            resumeDetection();
            return;
        }
        // Only status 1 lets an unlisted overlay status go on to stage handling
        boolean handleStage = false;
        // Mapped statuses 0, 2 and 3 end the session with a callback and keep the detector paused;
        // status 1 and any unlisted value go on to parsing the response text.
        switch (EnumOrdinals.ordinal(FaceStatus.fromCode(response.statusCode))) {
            case 0:
                active = true;
                mainHandler.post(listener::onCompleted);
                return;
            case 1:
                handleStage = true;
                break;
            case 2:
                active = true;
                mainHandler.post(listener::onInterrupted);
                return;
            case 3:
                active = true;
                mainHandler.post(listener::onFailed);
                return;
        }
        // Response text that cannot be parsed fails the session.
        ProcessCommandResult overlay = ProcessResponseParser.parseResponse(response.responseText);
        if (overlay == null) {
            active = true;
            mainHandler.post(listener::onFailed);
            return;
        }
        // Overlay status 1 always goes through handleCoreResult; unlisted values do so only when
        // the response status was 1, and otherwise fall straight through to resume.
        switch (EnumOrdinals.ordinal(overlay.status)) {
            case 0:
                active = true;
                mainHandler.post(listener::onCompleted);
                return;
            case 1:
                // A false result means a stage change was reported, so the detector stays paused
                // until resumeDetection is called elsewhere.
                if (!handleCoreResult(overlay, frame)) return;
                break;
            case 2:
                mainHandler.post(listener::onInterrupted);
                return;
            default:
                if (handleStage && !handleCoreResult(overlay, frame)) return;
                break;
        }
        resumeDetection();
    }

    /**
     * May block, so requestAbort runs it on a worker. If a frame is in progress, it waits until
     * that frame ends or resumes detection, and only then pauses and sends the abort request.
     */
    public final void abortDetection(LivenessSession model) {
        CountDownLatch latch = null;
        synchronized (this) {
            // The latch is created under the same lock the frame worker uses to clear
            // frameInFlight, so either the worker sees the new latch or it has already finished
            // and no wait is made.
            if (this.paused && frameInFlight) {
                // The frame's worker counts this latch down when the frame is done, so the wait
                // ends then, or sooner when the frame resumes detection.
                frameLatch = new CountDownLatch(1);
                latch = frameLatch;
            }
        }
        if (latch != null) {
            try {
                FaceSDK.Instance().LOG.d("Waiting when frame detection complete...");
                latch.await();
            } catch (InterruptedException e) {
                FaceSDK.Instance().LOG.e(e);
            }
        }
        FaceSDK.Instance().LOG.d("Set detector on pause before abort operation");
        pause();

        FaceSDK.Instance().LOG.d("Run abourt operation");
        DetectorResponse response = null;
        FaceSDK.Instance().LOG.d("abort session");
        if (!LicenseManager.isLicenseMissing()) {
            // Abort reuses command 3, with no frame and only the abortSession flag.
            String params = "{\"abortSession\": true}";
            FaceSDK.Instance().LOG.d("params: " + params);
            long time = System.currentTimeMillis();
            response = CoreProvider.getInstance().process(null, 3, null, params);
            time = System.currentTimeMillis() - time;
            FaceSDK.Instance().LOG.d(LOG_CORE_MESSAGE + time + " ms");
            FaceSDK.Instance().LOG.d(String.format("Result abort session: %s", response != null && response.toString().length() > 3000 ? response.toString().substring(0, 3000) : response));
        }
        detectionContext.updateState(response);
        // A null response, including when the license is missing, ends the abort with no callback.
        if (response != null) {
            ProcessCommandResult overlay = ProcessResponseParser.parseResponse(response.responseText);
            if (overlay == null) {
                mainHandler.post(listener::onFailed);
                return;
            }
            // onAbortOperation is posted only when the listener implements ErrorListener, and the
            // listener must then be a LivenessCaptureActivity, since it is cast to one.
            if (listener instanceof ErrorListener) {
                FaceSDK.Instance().LOG.d("Abort, Liveness start model is null: " + (model == null));
                mainHandler.post(() -> ((LivenessCaptureActivity) (ErrorListener) listener).onAbortOperation(model));
            }
        }
    }

    /**
     * Clears the pause under the lock shared with abortDetection and releases any abort waiting on
     * frameLatch; counting down a latch that is already released has no effect.
     */
    public final void resumeDetection() {
        FaceSDK.Instance().LOG.d("Resume face detection module");
        FaceSDK.Instance().LOG.d("Public resume face detector module");
        // Logs the time since the previous resume, which spans a whole frame cycle, including the
        // wait for the next frame.
        FaceSDK.Instance().LOG.d("Performance: Full process time " + (System.currentTimeMillis() - lastResumeTime) + " ms");
        lastResumeTime = System.currentTimeMillis();
        synchronized (this) {
            paused = false;
            if (frameLatch != null) {
                frameLatch.countDown();
            }
        }
    }

    /**
     * Allowed only after the context is aborted or finished. Sends data to the core with command
     * 5, labelled processingVideo with its length (0 for null), then finalizes on the calling
     * thread using pendingModel.
     */
    public final void addPackageData(byte[] data) {
        FaceSDK.Instance().LOG.d("Run finalize package operation");
        if (!detectionContext.aborted && !detectionContext.finished) {
            FaceSDK.Instance().LOG.d("Cannot add data to package until detector is not aborted or finished");
            return;
        }
        FaceSDK.Instance().LOG.d("core add data to package");
        DetectorResponse response = null;
        if (!LicenseManager.isLicenseMissing()) {
            JSONObject params = new JSONObject();
            try {
                params.put("dataName", "processingVideo");
                params.put("sizeBytes", (data != null) ? data.length : 0);
            } catch (JSONException e) {
                FaceSDK.Instance().LOG.e(e);
            }
            long time = System.currentTimeMillis();
            response = CoreProvider.getInstance().process(null, 5, data, params.toString());
            time = System.currentTimeMillis() - time;
            FaceSDK.Instance().LOG.d(LOG_CORE_MESSAGE + time + " ms");
            FaceSDK.Instance().LOG.d(String.format("Result add data to package: %s", (response != null && response.toString().length() > 3000) ? response.toString().substring(0, 3000) : response));
        }
        if (response == null) {
            FaceSDK.Instance().LOG.d("Core response is null, detector failed");
            mainHandler.post(listener::onFailed);
            return;
        }
        // Mapped status 4 is treated as a failed core request, here and in runFinalizePackage.
        if (FaceStatus.fromCode(response.statusCode) == 4) {
            FaceSDK.Instance().LOG.d("Core request failed, detector failed");
            mainHandler.post(listener::onFailed);
            return;
        }
        runFinalizePackage(pendingModel);
    }

    /**
     * Uses the same gate as addPackageData, but nothing is sent first, and finalization runs on
     * its own worker with the given session instead of pendingModel.
     */
    public final void finishPackage(LivenessSession model) {
        FaceSDK.Instance().LOG.d("Finalize package with liveness start model");
        if (!detectionContext.aborted && !detectionContext.finished) {
            FaceSDK.Instance().LOG.d("Cannot finish package until detector is not aborted(" + detectionContext.aborted + ") or finished(" + detectionContext.finished + ")");
        } else {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> runFinalizePackage(model));
            executor.shutdown();
        }
    }

    /**
     * Picks the progress callback for one overlay by checking, in order, for the injection stage,
     * a stage change, a target sector change, and otherwise posts a plain face message. Returns
     * false only for a stage change, which tells runDetection not to resume; the first three
     * branches need the listener to be a LivenessCaptureActivity.
     */
    public final boolean handleCoreResult(ProcessCommandResult overlay, final ByteBuffer frame) {
        // The injection stage is recorded, targetSector is left as is, and detection resumes.
        if (overlay.processingStage == ProcessingStage.eFL_ProcessingStage_Injection) {
            processingStage = overlay.processingStage;
            final ErrorListener errorListener = (ErrorListener) listener;
            mainHandler.post(() -> ((LivenessCaptureActivity) errorListener).onFaceDirectionChanged(overlay.targetExposure));
            return true;
        }
        if (overlay.processingStage != processingStage) {
            processingStage = overlay.processingStage;
            targetSector = overlay.targetSector;
            final ErrorListener errorListener = (ErrorListener) listener;
            // frame.array() is evaluated when the posted task runs on the main thread, so the
            // callback gets the frame's backing array as it is at that time.
            mainHandler.post(() -> ((LivenessCaptureActivity) errorListener).onStageChanged(frame.array(), overlay.targetSector));
            return false;
        }
        if (overlay.targetSector != targetSector) {
            FaceSDK.Instance().LOG.d("Module, set new target sector to: " + targetSector);
            targetSector = overlay.targetSector;
            final ErrorListener errorListener = (ErrorListener) listener;
            // targetSector is read when the posted task runs, so the callback gets the newest
            // value stored by then.
            mainHandler.post(() -> ((LivenessCaptureActivity) errorListener).onTargetSectorChanged(targetSector));
        } else {
            FaceOrientation selectedFace = overlay.debugOutput != null && overlay.debugOutput.faces != null && overlay.debugOutput.faces.length > 0 ? overlay.debugOutput.faces[0].orientation : null;
            // The listener must be a BaseFaceCaptureActivity here; the overlay's message,
            // readiness, current sector, bounds and stage are passed through.
            mainHandler.post(() -> {
                ((BaseFaceCaptureActivity) listener).onFaceMessage(overlay.message, overlay.readiness, overlay.currSector, overlay.bounds, overlay.processingStage);
            });
        }
        return true;
    }

    /**
     * Ignores the request if the context is already aborted. pendingModel is read now, on the
     * caller's thread, so a later change to it does not affect this abort.
     */
    public final void requestAbort() {
        FaceSDK.Instance().LOG.d("Called abort process");
        if (detectionContext.aborted) {
            FaceSDK.Instance().LOG.d("Detector already aborted, skip operation");
            return;
        }
        LivenessSession model = pendingModel;
        // abortDetection can block while waiting for a frame, so it runs on its own thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> abortDetection(model));
        executor.shutdown();
    }

    /**
     * Sends command 6 with no data or params and turns the answer into the session's final
     * callback; a missing response, mapped status 4 or text that cannot be parsed each post
     * onFailed.
     */
    public final void runFinalizePackage(LivenessSession model) {
        FaceSDK.Instance().LOG.d("Run finalize package operation");
        DetectorResponse response = null;
        FaceSDK.Instance().LOG.d("core finalize package");

        if (!LicenseManager.isLicenseMissing()) {
            long time = System.currentTimeMillis();
            response = CoreProvider.getInstance().process(null, 6, null, null);

            time = System.currentTimeMillis() - time;
            FaceSDK.Instance().LOG.d(LOG_CORE_MESSAGE + time + " ms");
            FaceSDK.Instance().LOG.d(String.format("Result finalize package: %s", (response != null && response.toString().length() > 3000) ? response.toString().substring(0, 3000) : response));
        }

        if (response == null) {
            FaceSDK.Instance().LOG.d("Core response is null, detector failed");
            mainHandler.post(listener::onFailed);
            return;
        }

        if (FaceStatus.fromCode(response.statusCode) == 4) {
            FaceSDK.Instance().LOG.d("Core request failed, detector failed");
            mainHandler.post(listener::onFailed);
            return;
        }

        final ProcessCommandResult overlay = ProcessResponseParser.parseResponse(response.responseText);

        if (overlay == null) {
            FaceSDK.Instance().LOG.e("Cannot parse core response, detector failed");
            mainHandler.post(listener::onFailed);
            return;
        }

        // Modes 1 and 3 pass the core's data and overlay fields to onFaceDetectionComplete. Other
        // modes pass the first image to processImageAsync.
        if (captureMode == 1 || captureMode == 3) {
            if (response.data == null) {
                FaceSDK.Instance().LOG.e("base64 image is null: " + (overlay.images == null) + " request body is null, detector failed");
                mainHandler.post(listener::onFailed);
                return;
            }
            FaceSDK.Instance().LOG.d("Base64 image is not null");
            // No portrait is sent once the session was aborted, or when there are no images.
            final String portraitBase64 = detectionContext.aborted || overlay.images == null ? null : overlay.images[0];
            // Bundles the overlay's public key and hash, the portrait, and the core's response
            // data as the certificate.
            LivenessTransaction credentials = new LivenessTransaction();
            credentials.clientKey = overlay.publicKey;
            credentials.sha256 = overlay.sha256;
            credentials.portraitBase64 = portraitBase64;
            credentials.certificate = response.data;
            final ErrorListener errorListener = (ErrorListener) listener;
            FaceSDK.Instance().LOG.d("Liveness start model is null: " + (model == null));
            mainHandler.post(() -> ((LivenessCaptureActivity) errorListener).onFaceDetectionComplete(credentials, model));
        } else {
            // This check makes sure images is non-null when its first entry is read below.
            if (overlay.images == null) {
                FaceSDK.Instance().LOG.e("base64 image is null, detector failed");
                mainHandler.post(listener::onFailed);
                return;
            }
            // The listener must be a FaceCaptureActivity on this path, since it is cast to one.
            final ResultListener resultListener = (ResultListener) listener;
            mainHandler.post(() -> ((FaceCaptureActivity) resultListener).processImageAsync(overlay.images != null ? overlay.images[0] : null));
        }
    }
}
