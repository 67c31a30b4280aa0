/*
 * Represents a point in time a fixed number of seconds after creation, read from a replaceable
 * clock shared by all instances; none() gives a deadline that never passes.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.stg.aadcp.thingrpc.common.Clock;
import com.assaabloy.stg.aadcp.thingrpc.common.SystemClock;

import java.util.concurrent.TimeUnit;

final class Deadline {
    private static final long NONE = -1;
    /**
     * Static and volatile, so setClock swaps the time source for every deadline, existing ones
     * included, and other threads see the swap.
     */
    private static volatile Clock clock = new SystemClock();

    private final long deltaS;
    private final long deadlineMs;

    private Deadline(long deltaS) {
        this.deltaS = deltaS;
        // Example: clock at 10000 ms and deltaS 3 give deadlineMs 13000.
        deadlineMs = deltaS != NONE ? clock.getTime() + TimeUnit.SECONDS.toMillis(deltaS) : NONE;
    }

    static Clock getClock() {
        return clock;
    }

    static void setClock(Clock clock) {
        Deadline.clock = clock;
    }

    static Deadline none() {
        return new Deadline(NONE);
    }

    static Deadline secondsFromNow(long seconds) {
        // Rejecting negatives means NONE (-1) can only come from none().
        if (seconds < 0) {
            throw new IllegalArgumentException("Seconds cannot be negative");
        }
        return new Deadline(seconds);
    }

    boolean hasPassed() {
        // Strict comparison: at exactly 13000 ms the deadline has not yet passed.
        return deadlineMs != NONE && deadlineMs < clock.getTime();
    }

    @Override
    public String toString() {
        return deadlineMs == NONE ? "none" : deltaS + " second(s)";
    }
}
