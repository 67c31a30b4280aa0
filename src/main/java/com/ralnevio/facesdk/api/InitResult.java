/*
 * Plain holder that initialization fills and hands to its result callback.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.exception.InitException;
import com.ralnevio.facesdk.model.results.FaceSDKVersion;

public final class InitResult {
    public boolean success;
    public FaceSDKVersion version;
    public InitException error;
}
