/*
 * Wraps the core's Process call. Each command goes as a code, optional bytes and a JSON string on
 * one single-thread executor, so commands run in the order they were submitted. Recognition calls
 * set inProcess while they run, store their results in DocumentReader and post the completion to
 * the main looper. Other commands either discard the answer or post a completion whose error comes
 * from the answer's status, code and message. A call that throws becomes an answer with code 500
 * and the exception's message.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ralnevio.documentreader.api.completions.ICreatePersonCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderAddDataToPackage;
import com.ralnevio.documentreader.api.completions.IDocumentReaderBackendProcessing;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderFinalizePackage;
import com.ralnevio.documentreader.api.completions.rfid.ITccParamsCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.ICoreParam;
import com.ralnevio.documentreader.api.internal.params.ImageInputParam;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.params.RecognizeParams;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.ProcessParam;
import com.ralnevio.documentreader.api.params.face.FaceImage;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.TccParams;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the core's commands one at a time on a background thread and reports on the main thread.
 * A recognition answer with status true is a result (action 0, or 2 when more pages are wanted);
 * any other answer is an error (action 4) with the core's code and message.
 */
class CoreExecutor {
    /**
     * These codes are passed unchanged as the command argument of the core's Process call.
     */
    static final int NEW_SESSION = 12102, NEW_PAGE = 12103, DEINIT = 12105, PREPARE_DB = 12106,
            SET_LOGS = 12107, READ_RFID = 12108, BACKEND_SESSION = 12110, ADD_DATA = 12111,
            FINALIZE = 12112, END_TRANSACTION = 12113, ADD_PKD = 12114, CLEAR_PKD = 12115,
            CREATE_FACE = 12116, TCC_PARAMS = 12117, RECOGNIZE_DATA = 12118;

    interface PrepareDbCallback {
        void prepareDb(boolean processed, boolean autoUpdate);

        void onError(DocumentReaderException ex);
    }

    /**
     * With a single thread, each command waits for the one before it, so a slow recognition delays
     * every command queued after it.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set on the calling thread before the job is queued, so isInProcess is true at once; it is
     * cleared on the background thread.
     */
    private final AtomicBoolean inProcess = new AtomicBoolean();

    ExecutorService getBackground() {
        return background;
    }

    boolean isInProcess() {
        return inProcess.get();
    }

    private JSONObject call(int command, byte[] data, JSONObject params) {
        try {
            // Null params are sent as "{}", so the core always receives a JSON object.
            return new JSONObject(CoreWrapper.getInstance().Process(command, data, params == null ? "{}" : params.toString()));
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
            JSONObject error = new JSONObject();
            JsonUtil.safePutObjectValue(error, "code", 500);
            // String.valueOf turns a null message into the text "null".
            JsonUtil.safePutObjectValue(error, "message", String.valueOf(e.getMessage()));
            return error;
        }
    }

    private static DocumentReaderException error(JSONObject answer) {
        // An answer without "status" reads as false, so the 500 answer built by call always counts
        // as an error. A missing code defaults to 500 and a missing message to null.
        return answer.optBoolean("status") ? null
                : new DocumentReaderException(answer.optInt("code", 500), answer.optString("message", null));
    }

    private void recognize(int command, byte[] data, JSONObject params, IDocumentReaderCompletion completion) {
        inProcess.set(true);
        background.execute(() -> {
            JSONObject answer = call(command, data, params);
            DocumentReaderException error = error(answer);
            // Results are parsed only on success, and fromRawResults may still return null, which
            // is handled below.
            DocumentReaderResults results = error == null ? DocumentReaderResults.fromRawResults(answer.optString("result", null)) : null;
            // The results are stored before the completion is posted, so the client can already
            // read them through DocumentReader.
            if (results != null)
                DocumentReader.Instance().documentReaderResults = results;
            inProcess.set(false);
            // For example, morePagesAvailable 1 gives action 2, 0 gives action 0, and no results
            // gives action 4.
            int action = results == null ? 4 : results.morePagesAvailable > 0 ? 2 : 0;
            main.post(() -> completion.onCompleted(action, results,
                    results == null && error == null ? new DocumentReaderException(500, "Empty result") : error));
        });
    }

    private void command(int command, JSONObject params) {
        // The answer is discarded; a failure is only visible in the log, and only when call
        // throws.
        background.execute(() -> call(command, null, params));
    }

    private static JSONObject json(String key, Object value) {
        JSONObject json = new JSONObject();
        JsonUtil.safePutObjectValue(json, key, value);
        return json;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every bitmap is re-encoded as a JPEG at quality 100 before it is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    void startNewSession(ProcessParam params) {
        command(NEW_SESSION, params.toJsonObject());
    }

    void startNewPage(ProcessParam params) {
        command(NEW_PAGE, params.toJsonObject());
    }

    void startBackendSession(ProcessParam params, IDocumentReaderBackendProcessing completion) {
        background.execute(() -> {
            // The flag is set only when the core reports success.
            DocumentReaderException error = error(call(BACKEND_SESSION, null, params.toJsonObject()));
            if (error == null)
                DocumentReader.Instance().isBackendSessionStarted = true;
            // Completions here are optional; nothing is posted when none is given.
            if (completion != null)
                main.post(() -> completion.onStartProcessing(error));
        });
    }

    void addDataToPackage(byte[] data, JSONObject metadata, String tag, IDocumentReaderAddDataToPackage completion) {
        background.execute(() -> {
            JSONObject params = json("metadata", metadata);
            JsonUtil.safePutObjectValue(params, "tag", tag);
            DocumentReaderException error = error(call(ADD_DATA, data, params));
            if (completion != null)
                main.post(() -> completion.onAddDataToPackage(error == null, error));
        });
    }

    void finalizePackage(IDocumentReaderFinalizePackage completion) {
        background.execute(() -> {
            JSONObject answer = call(FINALIZE, null, null);
            DocumentReaderException error = error(answer);
            if (completion != null)
                main.post(() -> completion.onFinalizePackage(error == null ? 0 : 4, answer.optString("transactionInfo", null), error));
        });
    }

    void endBackendTransaction() {
        command(END_TRANSACTION, null);
    }

    void recognizeFrame(byte[] frame, ImageInputParam param, IDocumentReaderCompletion completion) {
        JSONObject params = new RecognizeParams(param, DocumentReader.Instance().processParams()).toJson();
        // Unlike recognizeBitmap, this method does not check inProcess; CaptureActivity3 keeps
        // only one frame in flight on its own side.
        recognize(12101, frame, params, completion);
    }

    boolean recognizeBitmap(int command, Bitmap bitmap, RecognizeParams params, IDocumentReaderCompletion completion) {
        // Returns false and drops the request while a recognition is running; no completion is
        // called in that case.
        if (isInProcess())
            return false;
        recognize(command, jpeg(bitmap), params.toJson(), completion);
        return true;
    }

    void recognizeCoreImageData(int command, CoreImageData[] images, ICoreParam params, IDocumentReaderCompletion completion) {
        JSONObject json = params.toJson();
        // Each image is sent as Base64 text with its light value inside the "List" array of the
        // params, so no raw bytes go to the core.
        JSONArray list = new JSONArray();
        for (CoreImageData image : images) {
            JSONObject item = json("image", Base64.encodeToString(image.data, Base64.NO_WRAP));
            JsonUtil.safePutObjectValue(item, "light", image.light);
            list.put(item);
        }
        JsonUtil.safePutObjectValue(json, "List", list);
        recognize(command, null, json, completion);
    }

    void recognizeBinaryData(byte[] data, RecognizeParams params, IDocumentReaderCompletion completion) {
        recognize(RECOGNIZE_DATA, data, params.toJson(), completion);
    }

    void recognizeImages(Bitmap[] bitmaps, RecognizeParams params, IDocumentReaderCompletion completion) {
        CoreImageData[] images = new CoreImageData[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++)
            images[i] = new CoreImageData(jpeg(bitmaps[i]), 6);
        recognizeCoreImageData(12104, images, params, completion);
    }

    void recognizeImageInputData(ImageInputData[] data, RecognizeParams params, IDocumentReaderCompletion completion) {
        CoreImageData[] images = new CoreImageData[data.length];
        for (int i = 0; i < data.length; i++)
            images[i] = new CoreImageData(jpeg(data[i].getBitmap()), data[i].getLight());
        recognizeCoreImageData(12104, images, params, completion);
    }

    void recognizeDTCData(RecognizeParams params, IDocumentReaderCompletion completion) {
        recognize(RECOGNIZE_DATA, null, params.toJson(), completion);
    }

    void readRfid(IUniversalNfcTag tag, IDocumentReaderCompletion completion) {
        // The core is called with neither data nor params.
        recognize(READ_RFID, null, null, completion);
    }

    void prepareDatabase(InitParam initParam, PrepareDbCallback callback) {
        background.execute(() -> {
            JSONObject answer = call(PREPARE_DB, null, initParam.toJson());
            DocumentReaderException error = error(answer);
            main.post(() -> {
                // The callback runs on the main thread. On success, processed is always true, and
                // autoUpdate comes from the answer, false if the key is missing.
                if (error != null)
                    callback.onError(error);
                else
                    callback.prepareDb(true, answer.optBoolean("autoUpdate"));
            });
        });
    }

    void setEnableLogs(boolean enable) {
        // The command is skipped when there is no core wrapper instance.
        if (CoreWrapper.getInstance() != null)
            command(SET_LOGS, json("logs", enable));
    }

    void addPKDCertificates(List<PKDCertificate> certificates) {
        JSONArray list = new JSONArray();
        for (PKDCertificate certificate : certificates) {
            // The certificate bytes are encoded as Base64; the privateKey entry is added only when
            // a key is present.
            JSONObject item = json("binaryData", Base64.encodeToString(certificate.binaryData, Base64.NO_WRAP));
            JsonUtil.safePutObjectValue(item, "resourceType", certificate.resourceType);
            if (certificate.privateKey != null)
                JsonUtil.safePutObjectValue(item, "privateKey", Base64.encodeToString(certificate.privateKey, Base64.NO_WRAP));
            list.put(item);
        }
        command(ADD_PKD, json("certificates", list));
    }

    void clearPKDCertificates() {
        command(CLEAR_PKD, null);
    }

    void createFace(ProcessParam params, List<FaceImage> faceImages, ICreatePersonCompletion completion) {
        background.execute(() -> {
            // Here the JPEG encoding runs on the background thread, whereas the recognize paths
            // compress bitmaps on the caller's thread.
            JSONArray images = new JSONArray();
            for (FaceImage face : faceImages)
                images.put(Base64.encodeToString(jpeg(face.image), Base64.NO_WRAP));
            JSONObject json = json("processParam", params.toJsonObject());
            JsonUtil.safePutObjectValue(json, "images", images);
            JSONObject answer = call(CREATE_FACE, null, json);
            DocumentReaderException error = error(answer);
            // The personId is passed only on success, and null otherwise.
            main.post(() -> completion.onCompleted(error == null ? answer.optString("personId", null) : null, error));
        });
    }

    void setTccParams(TccParams params, ITccParamsCompletion completion) {
        background.execute(() -> {
            JSONObject json = json("serviceUrlTA", params.serviceUrlTA);
            JsonUtil.safePutObjectValue(json, "serviceUrlPA", params.serviceUrlPA);
            JsonUtil.safePutObjectValue(json, "pfxCertUrl", params.pfxCertUrl);
            JsonUtil.safePutObjectValue(json, "pfxPassPhrase", params.pfxPassPhrase);
            DocumentReaderException error = error(call(TCC_PARAMS, null, json));
            main.post(() -> completion.onSetTccParamsCompleted(error == null, error));
        });
    }

    void deinit() {
        // Deinit is queued like every other command, so it runs after all commands submitted
        // earlier.
        command(DEINIT, null);
    }
}
