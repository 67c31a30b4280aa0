package com.ralnevio.facesdk.fragment;

/**
 * TODO
 */
public interface ProcessingFragmentListener {
}
