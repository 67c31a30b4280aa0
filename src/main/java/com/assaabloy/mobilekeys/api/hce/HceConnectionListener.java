/*
 * Callbacks for an HCE session's lifecycle: it opened, it closed with an integer status, or it
 * reported progress information.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

public interface HceConnectionListener {
    void onHceSessionOpened();

    void onHceSessionClosed(int status);

    void onHceSessionInfo(ReaderConnectionInfoType info);
}
