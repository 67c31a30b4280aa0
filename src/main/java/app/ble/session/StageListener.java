/*
 * Callbacks for a Stage's start, finish and error, plus a completion query.
 */
package app.ble.session;

public interface StageListener {
    boolean isCompleted();

    void onError(Stage session);

    void onFinish(Stage session);

    void onStart(Stage session);
}
