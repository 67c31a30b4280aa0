package com.ralnevio.facesdk.fragment;

/**
 * What a capture screen's UI fragment asks of its activity.
 */
public interface UiListener {
    void onCloseClicked();
}
