/*
 * Checked exception that carries an integer error code beside the message. The code is 0 whenever
 * a constructor is not given one.
 */
package com.ralnevio.documentreader.api.errors;

/**
 * Error of the document reader: a code and a message.
 */
public class DocumentReaderException extends Exception {
    private final int errorCode;

    public DocumentReaderException(String message) {
        this(0, message);
    }

    public DocumentReaderException(int errorCode) {
        // The message is null here, so getMessage returns null.
        this(errorCode, null);
    }

    public DocumentReaderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Takes over the cause's message and keeps the cause. The cause must be non-null because
     * getMessage is called on it before anything else.
     */
    public DocumentReaderException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
