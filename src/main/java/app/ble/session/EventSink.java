package app.ble.session;

public interface EventSink {
    void onFailure(String reason, int code);
    void onSuccess(ErrorKeys.Callback2 listener);
    void onError(ErrorKeys error);
    void onCode(String code);
    void onClose();
}
