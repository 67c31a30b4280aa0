/*
 * Parses the JSON string from a processing step into a ProcessCommandResult. Null, empty or
 * unparsable input gives null, and the parse error is logged. Every field is read with opt*
 * lookups, so missing keys fall back to defaults instead of throwing. Numeric message and stage
 * codes are mapped to enum constants, facePosition becomes a RectF, images a String array and
 * debugOutput a DebugOutput with one slot per face.
 */
package com.ralnevio.facesdk.api;

import android.graphics.RectF;

import com.ralnevio.facesdk.FaceSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a process-command JSON reply onto ProcessCommandResult.
 */
public abstract class ProcessResponseParser {

    public static ProcessCommandResult parseResponse(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        JSONObject jObject;
        try {
            jObject = new JSONObject(data);
        } catch (JSONException e) {
            FaceSDK.Instance().LOG.e(e);
            return null;
        }
        ProcessCommandResult response = new ProcessCommandResult();

        CaptureMessage message;
        // Codes 0 to 13 map to fixed messages, and a missing key reads as 0, eFL_Message_Empty.
        // Any other code selects eFL_Message_undefined.
        switch (jObject.optInt("message")) {
            case 0:
                message = CaptureMessage.eFL_Message_Empty;
                break;
            case 1:
                message = CaptureMessage.eFL_Message_FitFaceIntoOval;
                break;
            case 2:
                message = CaptureMessage.eFL_Message_LookStraight;
                break;
            case 3:
                message = CaptureMessage.eFL_Message_MoveCloser;
                break;
            case 4:
                message = CaptureMessage.eFL_Message_MoveAway;
                break;
            case 5:
                message = CaptureMessage.eFL_Message_HoldStill;
                break;
            case 6:
                message = CaptureMessage.eFL_Message_ShowOnlyOneFace;
                break;
            case 7:
                message = CaptureMessage.eFL_Message_FollowTheArrow;
                break;
            case 8:
                message = CaptureMessage.eFL_Message_lowBrightness;
                break;
            case 9:
                message = CaptureMessage.eFL_Message_RemoveOcclusion;
                break;
            case 10:
                message = CaptureMessage.eFL_Message_TurnHeadUp;
                break;
            case 11:
                message = CaptureMessage.eFL_Message_TurnHeadDown;
                break;
            case 12:
                message = CaptureMessage.eFL_Message_TurnHeadLeft;
                break;
            case 13:
                message = CaptureMessage.eFL_Message_TurnHeadRight;
                break;
            default:
                message = CaptureMessage.eFL_Message_undefined;
                // The raw code is written onto the CaptureMessage.eFL_Message_undefined object
                // itself. Every reference to that constant therefore sees the latest unknown code,
                // and the next unknown reply overwrites it.
                message.value = jObject.optInt("message");
                break;
        }
        response.message = message;
        jObject.optInt("processCommandRes");
        ProcessingStage processingStage = null;
        // A missing key reads as 0 (Normal). Codes other than 0 to 2 leave processingStage null.
        switch (jObject.optInt("processingStage")) {
            case 0:
                processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
                break;
            case 1:
                processingStage = ProcessingStage.eFL_ProcessingStage_Near;
                break;
            case 2:
                processingStage = ProcessingStage.eFL_ProcessingStage_Injection;
                break;
        }
        response.processingStage = processingStage;
        // A missing status reads as 0 and is passed to FaceStatus.fromCode.
        response.status = FaceStatus.fromCode(jObject.optInt("status"));
        // Missing doubles become NaN; missing strings become "".
        response.readiness = (float) jObject.optDouble("readiness");
        response.currSector = jObject.optInt("currSector");
        response.targetSector = jObject.optInt("targetSector");
        response.targetExposure = jObject.optInt("targetExposure");
        response.publicKey = jObject.optString("publicKey");
        response.sha256 = jObject.optString("sha256");

        JSONObject facePos = jObject.optJSONObject("facePosition");
        if (facePos != null) {
            float x= (float) facePos.optDouble("x");
            float y= (float) facePos.optDouble("y");
            float width = (float) facePos.optDouble("width");
            float height = (float) facePos.optDouble("height");
            // x and y are the top-left corner and width and height extend it. For example, 10, 20,
            // 100, 50 gives RectF(10, 20, 110, 70). Missing sub-keys turn into NaN coordinates.
            // When facePosition is absent, bounds stays unset.
            response.bounds = new RectF(x, y, x + width, y + height);
        }

        JSONArray images = jObject.optJSONArray("images");
        // response.images stays unset when images is absent or empty.
        if (images != null && images.length() > 0) {
            response.images = new String[images.length()];
            for (int i = 0; i < images.length(); i++) {
                response.images[i] = images.optString(i);
            }
        }

        JSONObject debugOutput = jObject.optJSONObject("debugOutput");
        if (debugOutput != null) {
            DebugOutput batch = new DebugOutput();
            debugOutput.optBoolean("cft");

            DebugFace[] holders = null;
            JSONObject frameResult = debugOutput.optJSONObject("frameResult");
            if (frameResult != null) {
                JSONArray faces = frameResult.optJSONArray("faces");
                if (faces != null) {
                    // The array has one slot per JSON element. A slot stays null when its element
                    // is not an object or has no "orientation", so readers must check each entry.
                    holders = new DebugFace[faces.length()];

                    for(int i = 0; i < faces.length(); ++i) {
                        JSONObject result = faces.optJSONObject(i);
                        if (result != null) {
                            DebugFace holder = new DebugFace();
                            JSONObject orientation = result.optJSONObject("orientation");
                            if (orientation != null) {
                                FaceOrientation faceOrientation = new FaceOrientation();
                                orientation.optDouble("pitch");
                                orientation.optDouble("roll");
                                orientation.optDouble("yaw");
                                // The holder is stored only inside this branch, so a face without
                                // orientation leaves its slot null.
                                holder.orientation = faceOrientation;
                                holders[i] = holder;
                            }
                        }
                    }
                }
            }
            // response.debugOutput is set whenever debugOutput exists. faces is null if frameResult or faces is
            // missing.
            batch.faces = holders;
            response.debugOutput = batch;
        }
        return response;
    }
}
