package com.assaabloy.mobilekeys.api;

public interface MobileKeysListener {
    /** The endpoint (flag 1) or the mobile keys (flag 2) changed. */
    void onMobileKeysChanged(int flags);
}
