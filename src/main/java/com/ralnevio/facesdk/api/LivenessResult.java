/*
 * Holds a liveness check's status, an optional error and an optional predicted age; parse builds
 * it from a response JSON object.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessErrorException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The results of liveness detection
 */
public final class LivenessResult {

    /**
     * Liveness detection status
     */
    public LivenessStatus status = LivenessStatus.UNKNOWN;

    /**
     * error, if it occurred while getting liveness status
     */
    public LivenessErrorException error;

    /**
     * Null unless parse finds an object in the first element of the age array.
     */
    public Integer age;

    public LivenessResult(){

    }

    public LivenessResult(LivenessErrorException error) {
        this.error = error;
    }

    public static LivenessResult parse(JSONObject data){
        LivenessResult livenessResult = new LivenessResult();
        // A missing status reads as 1. Only 0 maps to PASSED, and every other value stays UNKNOWN.
        int rawState = data.optInt("status", 1);
        JSONArray age = data.optJSONArray("age");
        if (age != null && age.length() > 0) {
            JSONObject ageObj = age.optJSONObject(0);
            if (ageObj != null) {
                // Reads "pred" from the first age entry, for example {"age":[{"pred":31}]} gives
                // 31. optInt yields 0 when the key is absent.
                livenessResult.age = ageObj.optInt("pred");
            }
        }
        livenessResult.status = rawState == 0? LivenessStatus.PASSED : LivenessStatus.UNKNOWN;
        return livenessResult;
    }
}
