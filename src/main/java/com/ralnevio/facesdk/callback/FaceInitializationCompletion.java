package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.exception.InitException;

/**
 * Result of the face SDK initialization.
 */
public interface FaceInitializationCompletion {
    void onInitCompleted(boolean success, InitException error);
}
