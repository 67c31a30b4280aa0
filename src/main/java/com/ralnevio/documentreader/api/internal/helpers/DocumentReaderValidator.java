/*
 * Static guards that each entry point calls before doing work. They check the completion, the
 * reader's readiness and the inputs, in that order. A rejected call is reported to the completion
 * with code 400 for bad input or 500 for a state problem, and is only logged when there is no
 * completion. isInvalidInputCheck returns true to mean stop, while every other check returns true
 * to mean go on. The Rfid, prepare and person checks build their errors inline instead of going
 * through fail.
 */
package com.ralnevio.documentreader.api.internal.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.IBasePrepareCompletion;
import com.ralnevio.documentreader.api.completions.ICreatePersonCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.rfid.IRfidCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.face.FaceImage;
import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

import java.util.List;

/**
 * Input checks of the reader's entry points. A failed check tells the completion (action 4) when
 * there is one; the check methods return true when the call may go on.
 */
public class DocumentReaderValidator {

    /**
     * True for a null varargs array or for any null element. An empty array gives false, so a call
     * with no inputs passes.
     */
    private static boolean hasNull(Object... inputs) {
        if (inputs == null)
            return true;
        for (Object input : inputs)
            if (input == null)
                return true;
        return false;
    }

    /**
     * A null completion only produces a log line.
     */
    private static void fail(IDocumentReaderCompletion completion, int code, String message) {
        if (completion != null)
            completion.onCompleted(4, null, new DocumentReaderException(code, message));
        else
            DocumentReader.Instance().LOG.d(message);
    }

    /** True when the call must stop: no completion, or a missing input. */
    public static boolean isInvalidInputCheck(IDocumentReaderCompletion completion, Object... inputs) {
        // This is the only check that logs a null completion. The other checks return false for it
        // silently.
        if (completion == null) {
            DocumentReader.Instance().LOG.d("Completion is null, ignore");
            return true;
        }
        if (hasNull(inputs)) {
            fail(completion, 400, "The input data is incorrect");
            return true;
        }
        return false;
    }

    public static boolean performProcessingInputCheck(IDocumentReaderCompletion completion, Object... inputs) {
        if (completion == null)
            return false;
        // Readiness is checked before the inputs. An uninitialized reader therefore reports 500
        // even when the inputs are null too.
        if (!DocumentReader.Instance().isReady()) {
            fail(completion, 500, "DocumentReader is not initialized");
            return false;
        }
        if (hasNull(inputs)) {
            fail(completion, 400, "The input data is incorrect");
            return false;
        }
        return true;
    }

    /** Like performProcessingInputCheck, but online processing needs no initialized core. */
    public static boolean performRecognizeProcessingInputCheck(IDocumentReaderCompletion completion, OnlineProcessingConfig config, Object... inputs) {
        if (completion == null)
            return false;
        // A non-null online config skips the readiness check, so online recognition can run before
        // the core is initialized.
        if (config == null && !DocumentReader.Instance().isReady()) {
            fail(completion, 500, "DocumentReader is not initialized");
            return false;
        }
        if (hasNull(inputs)) {
            fail(completion, 400, "The input data is incorrect");
            return false;
        }
        return true;
    }

    public static boolean performActivityStartInputCheck(Context context, IDocumentReaderCompletion completion, boolean isShowing) {
        // Passes a null config, so the reader must be initialized.
        return performActivityStartInputCheck(context, completion, isShowing, null);
    }

    public static boolean performActivityStartInputCheck(Context context, IDocumentReaderCompletion completion, boolean isShowing, OnlineProcessingConfig config) {
        // Context is the only input checked for null. A null context gives 400 before the showing
        // state is looked at.
        if (!performRecognizeProcessingInputCheck(completion, config, context))
            return false;
        if (isShowing) {
            fail(completion, 500, "Activity already showing");
            return false;
        }
        return true;
    }

    public static boolean isCameraAvailableForUse(Context context, DocumentReaderScenario scenario, String cameraId, int cameraMode) {
        // The answer comes only from the package manager's FEATURE_CAMERA_ANY flag. Context must
        // be non-null.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean performProcessingRfidInputCheck(IRfidCompletion completion, Object tag) {
        if (completion == null)
            return false;
        // Both failures use code 500. The message depends on the tag: a not-ready reader with a
        // null tag reports "The input data is incorrect".
        if (!DocumentReader.Instance().isReady() || tag == null) {
            completion.onCompleted(4, null, new DocumentReaderException(500, tag == null ? "The input data is incorrect" : "DocumentReader is not initialized"));
            return false;
        }
        return true;
    }

    public static boolean performRfidActivityStartInputCheck(Context context, IRfidCompletion completion, boolean isReading) {
        if (completion == null)
            return false;
        // Messages are chosen in priority order: null context, then already reading, then RFID
        // unavailable. isRFIDAvailableForUse is only consulted when the context is present and no
        // read is running.
        if (context == null || isReading || !DocumentReader.Instance().isRFIDAvailableForUse()) {
            completion.onCompleted(4, null, new DocumentReaderException(500,
                    context == null ? "Context cannot be null" : isReading ? "Already reading" : "RFID is not available"));
            return false;
        }
        return true;
    }

    public static boolean prepareDatabaseCheck(Context context, String databaseId, IBasePrepareCompletion completion, boolean inProgress) {
        if (completion == null)
            return false;
        // Missing input is reported as 400 before the in-progress state is checked, so a null id
        // during a running preparation gives 400.
        if (context == null || databaseId == null) {
            completion.onPrepareCompleted(false, new DocumentReaderException(400, "The input data is incorrect"));
            return false;
        }
        if (inProgress) {
            completion.onPrepareCompleted(false, new DocumentReaderException(500, "Database preparation already in progress"));
            return false;
        }
        return true;
    }

    public static boolean runAutoUpdateCheck(Context context, String databaseId, IBasePrepareCompletion completion, boolean inProgress) {
        // Runs the same checks as prepareDatabaseCheck and reports through the same
        // onPrepareCompleted(false, error) path.
        return prepareDatabaseCheck(context, databaseId, completion, inProgress);
    }

    public static boolean createPerson(List<FaceImage> faceImages, ProcessParam params, ICreatePersonCompletion completion) {
        if (completion == null)
            return false;
        // An empty list counts as bad input, just like a null one. The error goes out through
        // onCompleted(null, error).
        if (faceImages == null || faceImages.isEmpty() || params == null) {
            completion.onCompleted(null, new DocumentReaderException(400, "The input data is incorrect"));
            return false;
        }
        return true;
    }
}
