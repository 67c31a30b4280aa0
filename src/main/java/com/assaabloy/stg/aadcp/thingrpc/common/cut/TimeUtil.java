/*
 * Formats epoch milliseconds as UTC text for display.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.cut;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * UTC date and time to the minute, for example "2024-05-01 13:07".
     */
    public static String toUtcTimeStringMinutes(long millis) {
        // A new format on each call means threads never share one, and Locale.ROOT keeps the
        // digits the same on any device; 0 gives "1970-01-01 00:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
