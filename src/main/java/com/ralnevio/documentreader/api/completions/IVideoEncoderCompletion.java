/*
 * Callback told that the video of a session has been encoded into a file.
 */
package com.ralnevio.documentreader.api.completions;


public interface IVideoEncoderCompletion {
    void onVideoEncoderCompleted(String sessionId, java.io.File file);
}
