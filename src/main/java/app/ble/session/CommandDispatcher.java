package app.ble.session;

/** Runs the SDK's stages one after another, off the calling thread. */
public interface CommandDispatcher {
    void scheduleStage(Stage stage);

    void runStage(Stage stage);

    boolean isBusy();

    void startStage(Stage stage);
}
