/*
 * Checks a match-faces call's arguments in the order callback, request, context, and returns true
 * only when all three are non-null. A null request or context is reported through the callback as
 * a response carrying the matching error code, while a null callback can only be logged.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.callback.MatchFaceCallback;
import com.ralnevio.facesdk.enums.MatchFacesErrorCode;
import com.ralnevio.facesdk.exception.MatchFacesException;
import com.ralnevio.facesdk.exception.UnderlineException;
import com.ralnevio.facesdk.model.results.matchfaces.MatchFacesResponseBuilder;
import com.ralnevio.facesdk.request.MatchFacesRequest;

public abstract class MatchFacesValidator {
    public static boolean validateRequest(Context context, MatchFacesRequest request, MatchFaceCallback callback) {
        // The callback is checked first because the other errors are delivered through it.
        if (callback == null)
            FaceSDK.Instance().LOG.d("Completion is null");
        else if (request == null)
            callback.onFaceMatched(new MatchFacesResponseBuilder().setException(new MatchFacesException(MatchFacesErrorCode.PROCESSING_FAILED, new UnderlineException("Input request cannot be null"))).build());
        else if (context == null) {
            FaceSDK.Instance().LOG.d("Context is null");
            callback.onFaceMatched(new MatchFacesResponseBuilder().setException(new MatchFacesException(MatchFacesErrorCode.CONTEXT_IS_NULL, new UnderlineException("Context cannot be null"))).build());
        } else
            return true;

        return false;
    }
}
