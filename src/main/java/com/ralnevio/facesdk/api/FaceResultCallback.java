package com.ralnevio.facesdk.api;

/**
 * Callback that receives an {@link InitResult}
 */
public interface FaceResultCallback {
    /**
     * @param initResult - delivered result
     */
	void onResult(InitResult initResult);
}
