package app.ble.session;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskListener implements Callable<RetryableTask.Outcome> {
    private static final Logger LOG = LoggerFactory.getLogger(TaskListener.class);
    private final StageListener listener;
    private final Stage session;

    public TaskListener(StageListener listener, Stage session) {
        this.listener = listener;
        this.session = session;
    }

    @Override
    public RetryableTask.Outcome call() throws Exception {
        if (!listener.isCompleted()) {
            session.getClass().getSimpleName();
            return new RetryableTask.Outcome(true, session.execute());
        }
        return RetryableTask.EMPTY_RESULT;
    }
}
