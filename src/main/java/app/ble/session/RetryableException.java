/*
 * Unchecked exception that records whether the failed operation may be retried; the message-only
 * constructor marks it retryable.
 */
package app.ble.session;

public class RetryableException extends RuntimeException {

    private final boolean retryable;

    public RetryableException(String message) {
        this(message, true);
    }

    public RetryableException(String message, boolean retryable) {
        super(message);
        this.retryable = retryable;
    }

    public boolean isRetryable() {
        return retryable;
    }

}
