/*
 * Callable that runs a Stage only while its StageListener reports that it is not completed, and
 * wraps the outcome in a ScheduledTask.Result2.
 */
package app.ble.session;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskListener implements Callable<ScheduledTask.Result2> {
    private static final Logger LOG = LoggerFactory.getLogger(TaskListener.class);
    private final StageListener listener;
    private final Stage session;

    public TaskListener(StageListener listener, Stage session) {
        this.listener = listener;
        this.session = session;
    }

    @Override
    public ScheduledTask.Result2 call() throws Exception {
        // Once the listener is completed, the stage is skipped and the shared EMPTY_RESULT is
        // returned with no call to execute.
        if (!listener.isCompleted()) {
            session.getClass().getSimpleName();
            // execute runs on the thread that invokes call, and any exception it throws passes out
            // of call.
            return new ScheduledTask.Result2(true, session.execute());
        }
        return ScheduledTask.EMPTY_RESULT;
    }
}
