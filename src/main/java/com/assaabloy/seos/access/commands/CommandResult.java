/*
 * Pairs a status word with an untyped response object. Success means exactly 9000, and
 * responseData may be null when nothing was parsed.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

public class CommandResult {
    private final StatusWord status;
    private final Object responseData;

    public CommandResult(StatusWord status, Object responseData) {
        this.status = status;
        this.responseData = responseData;
    }

    public StatusWord status() {
        return status;
    }

    public boolean isSuccess() {
        return StatusWord.NO_ERROR.equals(status);
    }

    public Object responseData() {
        return responseData;
    }

    public boolean hasResponseData() {
        return responseData != null;
    }
}
