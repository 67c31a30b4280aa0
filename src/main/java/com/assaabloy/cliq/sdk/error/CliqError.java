package com.assaabloy.cliq.sdk.error;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.backend.BackendError;

/**
 * What the SDK's error objects share: a type, and the key's response code or the server error
 * that caused it, if any.
 */
public abstract class CliqError<T extends Enum<T>> {
    private final T type;
    private final CliqAsicAcknowledgementCode commandResponse;
    private final BackendError backendError;

    protected CliqError(T type, CliqAsicAcknowledgementCode commandResponse, BackendError backendError) {
        this.type = type;
        this.commandResponse = commandResponse;
        this.backendError = backendError;
    }

    public T getType() {
        return type;
    }

    /** The key's response code, or null when the key did not answer with an error. */
    public CliqAsicAcknowledgementCode getCommandResponse() {
        return commandResponse;
    }

    public BackendError getBackendError() {
        return backendError;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type
                + (commandResponse == null ? "" : ", response=" + commandResponse.toShortString())
                + (backendError == null ? "" : ", backend=" + backendError) + '}';
    }
}
