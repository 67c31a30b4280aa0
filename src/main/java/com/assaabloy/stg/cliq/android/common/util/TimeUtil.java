package com.assaabloy.stg.cliq.android.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time source that can be replaced in tests.
 */
@SuppressWarnings("squid:S1118")
public abstract class TimeUtil {
    private volatile static TimeUtil instance;
    
    private static final int JANUARY = 1;
    private static final int FEBRUARY = 2;
    private static final int MARCH = 3;
    private static final int APRIL = 4;
    private static final int MAY = 5;
    private static final int JUNE = 6;
    private static final int JULY = 7;
    private static final int AUGUST = 8;
    private static final int SEPTEMBER = 9;
    private static final int OCTOBER = 10;
    private static final int NOVEMBER = 11;
    private static final int DECEMBER = 12;
    
    /**
     * There are 1000 milliseconds in one second.
     */
    public static final int MILLIS_PER_SECOND = 1000;
    
    /**
     * There are 86400000 milliseconds in one day (not accounting for leap seconds).
     */
    public static final int MILLIS_PER_DAY = 86400000;
    
    /**
     * There are 60 seconds in one minute.
     */
    public static final int SECONDS_PER_MINUTE = 60;
    
    /**
     * There are 60 minutes in one hour.
     */
    public static final int MINUTES_PER_HOUR = 60;
    
    /**
     * There are 24 hours in one day.
     */
    public static final int HOURS_PER_DAY = 24;
    
    /**
     * There are 1440 minutes in one day.
     */
    public static final int MINUTES_PER_DAY = MINUTES_PER_HOUR * HOURS_PER_DAY;
    
    /**
     * There are 365 days per regular year.
     */
    public static final int DAYS_PER_REGULAR_YEAR = 365;
    
    /**
     * The year of copyright.
     */
    public static final int COPYRIGHT_YEAR = 2020;
    
    protected TimeUtil() {
    }
    
    private static TimeUtil getInstance() {
        TimeUtil result = instance;
        if (result == null) {
            synchronized (TimeUtil.class) {
                result = instance;
                if (result == null) {
                    result = new TimeUtilImpl();
                    instance = result;
                }
            }
        }
        return result;
    }
    
    public static final class CallFromTestsOnly {
        
        private CallFromTestsOnly() {
        }
        
        /**
         * Method for replacing the instance with a mock for testing.
         *
         * @param timeUtil
         *            a mock.
         */
        public static void setInstance(final TimeUtil timeUtil) {
            instance = timeUtil;
        }
        
        /**
         * Resets the instance to allow getting the implementation again.
         */
        public static void resetInstance() {
            instance = null;
        }
    }
    
    /**
     * POJO implementation.
     */
    private static class TimeUtilImpl extends TimeUtil {
        
        @Override
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }
        
        @Override
        public Calendar getNewCalendar(final TimeZone timeZone) {
            return Calendar.getInstance(timeZone);
        }
        
        @Override
        public Date getNewDate() {
            return new Date();
        }
    }
    
    /**
     * Use this method to get the current system time.
     *
     * @return the number of milliseconds since January 1, 1970, 00:00:00.0 UTC.
     */
    public static long currentTimeMillis() {
        return TimeUtil.getInstance().getCurrentTimeMillis();
    }
    
    /** Use this method to create a new Calendar.
     *
     * @param timeZone the time zone to use.
     * @return a new Calendar.
     */
    public static Calendar newCalendar(TimeZone timeZone) {
        return TimeUtil.getInstance().getNewCalendar(timeZone);
    }
    
    /** Use this method to create a new Date using the default time zone and locale.
     * @return a new Date.
     */
    public static Date newDate() {
        return TimeUtil.getInstance().getNewDate();
    }
    
    /**
     * @return the number of milliseconds since January 1, 1970, 00:00:00.0 UTC.
     */
    public abstract long getCurrentTimeMillis();
    
    /**
     * @param timeZone the time zone to use.
     * @return a new Calendar.
     */
    public abstract Calendar getNewCalendar(TimeZone timeZone);
    
    /**
     * @return a new Date using the default time zone and locale.
     */
    public abstract Date getNewDate();
    
    /**
     * @param iso8601Month 1 for January, 2 for February, etc. until 12 for December.
     * @return the Calendar representation of a ISO 8601 month where January is 0,
     *         February is 1, etc. until December which is 11.
     */
    public static int iso8601MonthToCalendarMonth(int iso8601Month) {
        final int calendarMonth;
        switch (iso8601Month) {
            case JANUARY:
                calendarMonth = Calendar.JANUARY;
                break;
            case FEBRUARY:
                calendarMonth = Calendar.FEBRUARY;
                break;
            case MARCH:
                calendarMonth = Calendar.MARCH;
                break;
            case APRIL:
                calendarMonth = Calendar.APRIL;
                break;
            case MAY:
                calendarMonth = Calendar.MAY;
                break;
            case JUNE:
                calendarMonth = Calendar.JUNE;
                break;
            case JULY:
                calendarMonth = Calendar.JULY;
                break;
            case AUGUST:
                calendarMonth = Calendar.AUGUST;
                break;
            case SEPTEMBER:
                calendarMonth = Calendar.SEPTEMBER;
                break;
            case OCTOBER:
                calendarMonth = Calendar.OCTOBER;
                break;
            case NOVEMBER:
                calendarMonth = Calendar.NOVEMBER;
                break;
            case DECEMBER:
                calendarMonth = Calendar.DECEMBER;
                break;
            default:
                throw new IllegalArgumentException(
                        String.format(Locale.ROOT, "Invalid ISO 8601 month number %d.",
                                iso8601Month));
        }
        return calendarMonth;
    }
    
    /**
     * @param calendarMonth January is 0, February is 1, etc. until December which is 11.
     * @return the ISO 8601 representation of a Calendar month where 1 is January, 2 is
     *         February, etc. until 12 which is December.
     */
    public static int calendarMonthToIso8601Month(int calendarMonth) {
        final int iso8601Month;
        switch (calendarMonth) {
            case Calendar.JANUARY:
                iso8601Month = JANUARY;
                break;
            case Calendar.FEBRUARY:
                iso8601Month = FEBRUARY;
                break;
            case Calendar.MARCH:
                iso8601Month = MARCH;
                break;
            case Calendar.APRIL:
                iso8601Month = APRIL;
                break;
            case Calendar.MAY:
                iso8601Month = MAY;
                break;
            case Calendar.JUNE:
                iso8601Month = JUNE;
                break;
            case Calendar.JULY:
                iso8601Month = JULY;
                break;
            case Calendar.AUGUST:
                iso8601Month = AUGUST;
                break;
            case Calendar.SEPTEMBER:
                iso8601Month = SEPTEMBER;
                break;
            case Calendar.OCTOBER:
                iso8601Month = OCTOBER;
                break;
            case Calendar.NOVEMBER:
                iso8601Month = NOVEMBER;
                break;
            case Calendar.DECEMBER:
                iso8601Month = DECEMBER;
                break;
            default:
                throw new IllegalArgumentException(
                        String.format(Locale.ROOT, "Invalid Calendar month number %d.",
                                calendarMonth));
        }
        return iso8601Month;
    }
    
    /**
     * Sets the date and time of a calendar to 24:00 or 00:00 the next day (not accounting for leap
     * seconds).
     * @param calendar a Calendar object with non-null date and hour.
     */
    public static void setAtEndOfDay(final java.util.Calendar calendar) {
        calendar.set(java.util.Calendar.HOUR_OF_DAY, HOURS_PER_DAY);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
    }
}
