/*
 * Callback contract for session outcomes; as an Accumulator, its report default sends every
 * reported event to onError.
 */
package app.ble.session;

public interface EventSink extends Accumulator {
    void onFailure(String reason, int code);
    void onSuccess(ErrorKeys.Callback2 listener);
    void onError(ErrorKeys error);
    void onCode(String code);
    void onClose();

    @Override
    default void report(ErrorKeys event) {
        onError(event);
    }
}
