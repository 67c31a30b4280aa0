/*
 * Uploads a recorded liveness video file to the backend as a raw POST body tagged with its
 * recording status, then deletes the file and reports success through an optional completion
 * callback. uploadVideoAsync hands the work to uploadVideo on a new single-thread executor for
 * each call. The target URL depends on whether a transaction id is present. The two response hooks
 * return null.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.listener.IVideoEncoderCompletion;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class LivenessVideoUploader extends HttpRequestHandler {

    public final IVideoEncoderCompletion videoEncoderCompletion;

    public LivenessVideoUploader(VideoRequestConfig requestConfig) {
        super(requestConfig.path, requestConfig.listener, requestConfig.responseCallback);
        videoEncoderCompletion = requestConfig.videoEncoderCompletion;
    }

    /**
     *
     * @param outputFile file with liveness video
     * @param statusFlag status of the recording, sent as the tag:
     *                   0 -- default
     *                   1 -- aborted
     *                   2 -- timeout
     *                   3 -- inactive
     * @param textTag when false, the tag gets the "liveness_" prefix
     * @param transactionId transaction id; when null, the customId and customTryId are sent instead
     * @param customId id sent when there is no transaction id
     * @param customTryId try id sent when there is no transaction id
     */
    public final void uploadVideoAsync(File outputFile, int statusFlag, boolean textTag, String transactionId, String customId, int customTryId) {
        FaceSDK.Instance().LOG.d("Start uploading liveness video with flag state: " + statusFlag);
        // Each call creates its own executor. shutdown lets the submitted upload finish and then
        // releases the thread, so separate calls can upload in parallel.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> uploadVideo(outputFile, statusFlag, textTag, transactionId, customId, customTryId));
        executor.shutdown();
    }

    /**
     * When skipDefaultTag is true, the tag is the bare status word. For example, flag 2 gives
     * "timeout" instead of "liveness_timeout".
     */
    public final void uploadVideo(File outputFile, int statusFlag, boolean skipDefaultTag, String transactionId, String customId, int customTryId) {
        // A missing file returns without any request or callback.
        if (!outputFile.exists()) {
            return;
        }

        String tagPrefix = "liveness_";
        String livenessInfo;
        switch (statusFlag) {
            case 0:
                livenessInfo = "default";
                break;
            case 1:
                livenessInfo = "aborted";
                break;
            case 2:
                livenessInfo = "timeout";
                break;
            case 3:
                livenessInfo = "inactive";
                break;
            // Flags outside 0 to 3 are sent as "unknown".
            default:
                livenessInfo = "unknown";
        }

        if (skipDefaultTag)
            tagPrefix = "";

        // Example without a transaction id, with customId "abc", try 1 and flag 1: baseUrl +
        // "/api/liveness?tag=liveness_aborted&id=abc&try_id=1". With an id "t1": baseUrl +
        // "/api/v2/liveness/video?transactionId=t1&tag=liveness_aborted".
        String param = transactionId == null
                ? this.baseUrl + "/api/liveness?tag=" + tagPrefix + livenessInfo
                        + "&id=" + customId + "&try_id=" + customTryId
                : this.baseUrl + "/api/v2/liveness/video?transactionId=" + transactionId + "&tag=" + tagPrefix + livenessInfo;

        Map<String, String> headers = DeviceMetadataHeaders.getDeviceHeaders();
        headers.put("Content-Type", "video/mp4");
        // The whole video is read into memory and sent as the request body.
        byte[] data = FileUtil.readFile(outputFile);
        HttpResponse response = request("POST", param, headers, data, true);
        FaceSDK.Instance().LOG.d("Liveness video has been uploaded, response: " + response.body + " | error: " + (response.error != null ? response.error.getMessage() : "null"));
        // The file is deleted whatever the response, so a failed upload cannot be retried from it.
        outputFile.delete();

        FaceSDK.Instance().LOG.d("videoEncoderCompletion is null: " + (videoEncoderCompletion == null));
        // The callback fires only for transaction-based uploads. It reports success for any 2xx
        // status, for example true for 204 and false for 400.
        if (videoEncoderCompletion != null && transactionId != null) {
            FaceSDK.Instance().LOG.d("send IVideoEncoderCompletion callback");
            videoEncoderCompletion.onVideoRecorded(transactionId, response.statusCode >= 200 && response.statusCode < 300);
        }
    }

    @Override
    public Exception parseError(JSONObject rootNode) {
        return null;
    }

    @Override
    public ServiceException checkResponse(JSONObject rootNode) {
        return null;
    }

}
