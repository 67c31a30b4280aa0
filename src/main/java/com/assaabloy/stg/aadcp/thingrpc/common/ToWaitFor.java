package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * One-shot flag that a thread can wait on until another thread reports it.
 */
public class ToWaitFor {
    private boolean happened;

    public synchronized void reportHappened() {
        happened = true;
        notifyAll();
    }

    public synchronized boolean hasHappened() {
        return happened;
    }

    /**
     * Waits at most timeoutMillis; an interrupt ends the wait and keeps the interrupt flag.
     *
     * @return whether it happened
     */
    public synchronized boolean waitForIt(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!happened) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return happened;
    }
}
