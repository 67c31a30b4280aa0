/*
 * Turns a status word from an opening into the progress reported to the app. NO_ERROR means access
 * granted. SECURITY_STATUS_NOT_SATISFIED or CONDITIONS_NOT_SATISFIED mean denied. UNKNOWN means
 * nothing to report, and any other status word counts as an error.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** Progress a reader reports with a status word during an opening. */
public enum ReaderConnectionInfoType {
    INFO_NO_INFO,
    INFO_ACCESS_GRANTED,
    INFO_ACCESS_DENIED,
    INFO_ERROR;

    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        if (StatusWord.NO_ERROR.equals(statusWord)) {
            return INFO_ACCESS_GRANTED;
        }
        if (StatusWord.SECURITY_STATUS_NOT_SATISFIED.equals(statusWord)
                || StatusWord.CONDITIONS_NOT_SATISFIED.equals(statusWord)) {
            return INFO_ACCESS_DENIED;
        }
        return StatusWord.UNKNOWN.equals(statusWord) ? INFO_NO_INFO : INFO_ERROR;
    }
}
