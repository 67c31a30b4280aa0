package app.ble.session;

import java.util.concurrent.Callable;

/** A scheduled stage's attempt: it fails (and is retried) while the runner is busy with a started stage. */
public class TransactionCallable implements Callable<ScheduledTask.Result2> {
    private final CommandDispatcher dispatcher;
    private final Stage stage;

    public TransactionCallable(CommandDispatcher dispatcher, Stage stage) {
        this.dispatcher = dispatcher;
        this.stage = stage;
    }

    @Override
    public ScheduledTask.Result2 call() {
        if (dispatcher.isBusy()) {
            return ScheduledTask.EMPTY_RESULT;
        }
        return new ScheduledTask.Result2(true, stage.execute());
    }
}
