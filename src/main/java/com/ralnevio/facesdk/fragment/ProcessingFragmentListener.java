package com.ralnevio.facesdk.fragment;

/**
 * Marks the activity that hosts a liveness processing fragment.
 */
public interface ProcessingFragmentListener {
}
