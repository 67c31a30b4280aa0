package com.assaabloy.cliq.sdk.core.asic;

import java.util.Date;

/**
 * The CLIQ clock of a session, in UTC: the date part counts days since 2000-01-01, the time part
 * counts two-second steps of the day, the sub-time part counts 1/128 s within the step.
 */
public class SessionClock {
    private static final long EPOCH_2000_MILLIS = 946_684_800_000L;

    private final int datePart;
    private final int timePart;
    private final int subTimePart;

    public SessionClock(Date date) {
        long millis = date.getTime() - EPOCH_2000_MILLIS;
        long dayMillis = 24L * 60 * 60 * 1000;
        datePart = (int) Math.floorDiv(millis, dayMillis) & 0xFFFF;
        long inDay = Math.floorMod(millis, dayMillis);
        timePart = (int) (inDay / 2000) & 0xFFFF;
        subTimePart = (int) ((inDay % 2000) * 128 / 2000) & 0xFF;
    }

    public int getDatePart() {
        return datePart;
    }

    public int getTimePart() {
        return timePart;
    }

    public int getSubTimePart() {
        return subTimePart;
    }
}
