/*
 * Runs one stage and posts any non-null Stoppable it returns to the executor inside a
 * ResultRunnable. A RuntimeException from the stage is logged and swallowed, so nothing is posted
 * for it.
 */
package app.ble.session;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Runs one stage and hands its result to the executor, which stops it. */
public class StageRunner implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(StageRunner.class);
    private final Stage stage;
    private final Executor executor;
    private volatile boolean started;

    public StageRunner(Stage stage, Executor executor) {
        this.stage = stage;
        this.executor = executor;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void run() {
        // Set before execute runs, so isStarted reports true while the stage is still running and
        // also after it throws.
        started = true;
        try {
            Stoppable result = stage.execute();
            if (result != null) {
                executor.execute(new ResultRunnable(result));
            }
        } catch (RuntimeException e) {
            LOG.error("Stage failed", e);
        }
    }
}
