package com.assaabloy.cliq.sdk.core;

/**
 * One step of an operation. Steps are chained: on success the success step runs (or the success
 * action), on failure the failure step runs (or the failure action). A chain ends in the actions
 * given to runAll; a failure step's chain always ends in the failure action.
 */
public abstract class Step {
    private Step successStep;
    private Step failureStep;
    private Runnable successAction;
    private Runnable failureAction;
    private Runnable onDone;
    private Runnable onFail;

    public Step onSuccess(Step step) {
        successStep = step;
        return this;
    }

    public Step onSuccess(Runnable action) {
        successAction = action;
        return this;
    }

    public Step onFailure(Step step) {
        failureStep = step;
        return this;
    }

    public Step onFailure(Runnable action) {
        failureAction = action;
        return this;
    }

    public void runAll(Runnable onDone, Runnable onFail) {
        this.onDone = onDone;
        this.onFail = onFail;
        run();
    }

    protected abstract void run();

    protected void succeed() {
        if (successStep != null) {
            successStep.runAll(onDone, onFail);
        } else if (successAction != null) {
            successAction.run();
        } else {
            onDone.run();
        }
    }

    protected void fail() {
        if (failureStep != null) {
            failureStep.runAll(onFail, onFail);
        } else if (failureAction != null) {
            failureAction.run();
        } else {
            onFail.run();
        }
    }
}
