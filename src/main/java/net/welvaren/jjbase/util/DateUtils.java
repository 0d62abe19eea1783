/*
 * Static date and time helpers: millisecond constants, pattern strings, shared English-locale
 * DateFormat instances with DateFormatter wrappers built on them, and Calendar utilities. The
 * setTime family copies the input into a fresh Calendar before changing fields, and
 * getMonthInterval builds a whole-month Interval on top of it. The comparison methods read
 * calendar fields rather than millisecond values. The pretty-print methods split a millisecond
 * count into larger units by repeated division and subtraction.
 */
package net.welvaren.jjbase.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.welvaren.jjbase.manager.RLog;
import net.welvaren.jjbase.model.Interval;

public final class DateUtils {
    /**
     * These units are in milliseconds, while ONE_DAY_IN_SEC and ONE_DAY_IN_MIN count seconds and
     * minutes instead: 86400 and 1440.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;
    public static final long ONE_DAY_IN_SEC = 60 * 60 * 24;
    public static final long ONE_DAY_IN_MIN = 60 * 24;
    /**
     * A year is counted as exactly 365 days, with no leap day.
     */
    public static final long ONE_YEAR = ONE_DAY * 365;
    public static final long ONE_WEEK = ONE_DAY * 7;
    /**
     * Pattern strings only; the ready-made DateFormat objects below use their own literal
     * patterns.
     */
    public static final String PRETTY_LONG_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String PRETTY_LONG_FORMAT_WITH_SECONDS = "yyyy-MM-dd HH:mm:ss";
    public static final String PRETTY_LONG_FORMAT_WITH_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String FULL_FORMAT = "EEE MMM dd HH:mm:ss yyyy";
    public static final String RTSP_FORMAT = "E, dd MMM yyyy HH:mm:ss zzz";
    public static final String PRETTY_SHORT_FORMAT = "yyyy-MM-dd";
    public static final String PRETTY_SHORT_FORMAT_WITH_HOUR = "yyyy-MM-dd HH";
    public static final String PRETTY_FILEDATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Every format is fixed to Locale.ENGLISH, so month and day names ignore the default locale;
     * each instance is shared by all callers of the class.
     */
    public static final DateFormat YYYY_FORMAT = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    public static final DateFormat YYYY_MM_FORMAT = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
    public static final DateFormat YYYY_MM_DD_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final DateFormat YYYY_MM_DD__HH_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
    public static final DateFormat YYYY_MM_DD__HH_MM_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    public static final DateFormat YYYY_MM_DD__HH_MM_SS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public static final DateFormat HH_MM_FORMAT = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static final DateFormat HH_MM_SS_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    
    /**
     * Each wrapper reuses the DateFormat constant of the same name, so a null date or a formatting
     * failure gives "" instead of an exception.
     */
    public static final DateFormatter YYYY_FORMATTER = new DateFormatter(YYYY_FORMAT);
    public static final DateFormatter YYYY_MM_FORMATTER = new DateFormatter(YYYY_MM_FORMAT);
    public static final DateFormatter YYYY_MM_DD_FORMATTER = new DateFormatter(YYYY_MM_DD_FORMAT);
    public static final DateFormatter YYYY_MM_DD__HH_FORMATTER = new DateFormatter(YYYY_MM_DD__HH_FORMAT);
    public static final DateFormatter YYYY_MM_DD__HH_MM_FORMATTER = new DateFormatter(YYYY_MM_DD__HH_MM_FORMAT);
    public static final DateFormatter YYYY_MM_DD__HH_MM_SS_FORMATTER = new DateFormatter(YYYY_MM_DD__HH_MM_SS_FORMAT);

    public static final DateFormatter HH_MM_FORMATTER = new DateFormatter(HH_MM_FORMAT);
    public static final DateFormatter HH_MM_SS_FORMATTER = new DateFormatter(HH_MM_SS_FORMAT);

    /**
     * Ez beállítja 0:0:0-re.
     * 
     * @param calendar
     * @return
     */
    public static Calendar setTimeZero(Calendar calendar) {
        // Gives the same result as setTimeDayBegin: a new Calendar at 00:00:00.000 of the
        // argument's day.
        return setTime(calendar, 0, 0, 0, 0);
    }

    /**
     * Ez beállítja 0:0-ra.
     * 
     * @param calendar
     * @return
     */
    public static Calendar setTimeDayBegin(Calendar calendar) {
        return setTime(calendar, 0, 0, 0, 0);
    }

    public static Calendar setTimeDayEnd(Calendar calendar) {
        // The end moment is 23:59:59.000, so times within the last second of the day compare as
        // later than it.
        return setTime(calendar, 23, 59, 59, 0);
    }

    public static Calendar setTime(Calendar calendar, int h, int m, int s, int ms) {
        // The copy comes from Calendar.getInstance(), so the fields below are set in the default
        // time zone and locale rather than the argument's; the argument itself is not modified.
        Calendar ret = Calendar.getInstance();
        ret.setTimeInMillis(calendar.getTimeInMillis());
        // Calendar is lenient by default, so out-of-range values roll over into neighbouring
        // fields instead of failing.
        ret.set(Calendar.HOUR_OF_DAY, h);
        ret.set(Calendar.MINUTE, m);
        ret.set(Calendar.SECOND, s);
        ret.set(Calendar.MILLISECOND, ms);
        return ret;
    }

    public static Interval getMonthInterval(Calendar calendarInMonthSomewhere) {
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(calendarInMonthSomewhere.getTimeInMillis());
        begin = setTimeDayBegin(begin);
        // The time is reset before day 1 is set, so the start is the first of the month at
        // 00:00:00.000.
        begin.set(Calendar.DAY_OF_MONTH, 1);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(calendarInMonthSomewhere.getTimeInMillis());
        end = setTimeDayEnd(end);
        // getActualMaximum gives the real length of that month, e.g. 29 for a February in a leap
        // year and 30 for April.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));

        return new Interval(begin, end);
    }

    /**
     * 2 dátum pontosan megegyezik-e?
     * 
     * @param calendar1
     * @param calendar2
     * @return
     */
    public static boolean dateTimeEquals(Calendar calendar1, Calendar calendar2) {
        // Starts true and is cleared when any field differs or reading a field fails.
        boolean result = true;

        try {
            int year1 = calendar1.get(Calendar.YEAR);
            int month1 = calendar1.get(Calendar.MONTH);
            int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
            int hour1 = calendar1.get(Calendar.HOUR_OF_DAY);
            int minute1 = calendar1.get(Calendar.MINUTE);

            int year2 = calendar2.get(Calendar.YEAR);
            int month2 = calendar2.get(Calendar.MONTH);
            int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
            int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);
            int minute2 = calendar2.get(Calendar.MINUTE);

            // Compared down to the minute only: 10:15:05 and 10:15:59 on the same day count as
            // equal, and seconds and milliseconds are ignored.
            if (year1 != year2 || month1 != month2 || day1 != day2 || hour1 != hour2 || minute1 != minute2) {
                result = false;
            }
        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            RLog.warning("This should not happen!");
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public static boolean dateEquals(Calendar calendar1, Calendar calendar2) {
        boolean result = true;

        try {
            int year1 = calendar1.get(Calendar.YEAR);
            int month1 = calendar1.get(Calendar.MONTH);
            int day1 = calendar1.get(Calendar.DAY_OF_MONTH);

            int year2 = calendar2.get(Calendar.YEAR);
            int month2 = calendar2.get(Calendar.MONTH);
            int day2 = calendar2.get(Calendar.DAY_OF_MONTH);

            // Only year, month and day of month are compared, so any two times on the same
            // calendar day match.
            if (year1 != year2 || month1 != month2 || day1 != day2) {
                result = false;
            }
        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            RLog.exception(e);
            result = false;
        }

        return result;
    }

    public static boolean isWeekendDay(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Comparing against the DAY_OF_WEEK constants keeps this independent of the calendar's
        // first-day-of-week setting.
        return (day == Calendar.SATURDAY) || (day == Calendar.SUNDAY);
    }

    public static boolean isWorkDay(Calendar calendar) {
        return !isWeekendDay(calendar);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        boolean result = true;

        // Unlike dateEquals, null input is rejected here with IllegalArgumentException.
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }

        // The era is checked as well, so the same year number in different eras does not match;
        // the day is identified by DAY_OF_YEAR rather than by month and day.
        if (cal1.get(Calendar.ERA) != cal2.get(Calendar.ERA) || cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)
                || cal1.get(Calendar.DAY_OF_YEAR) != cal2.get(Calendar.DAY_OF_YEAR)) {
            result = false;
        }

        return result;
    }

    /**
     * fájlnékz adott dátumhoz
     * 
     * @return
     */
    public static String prettyDateForFilename(Calendar calendar) {

        String ret = "";

        ret += calendar.get(Calendar.YEAR) + "-";
        // Calendar.MONTH is zero-based, hence the +1. Every part except the year is padded to two
        // digits, so March 7 at 9:05:00 ends in "-03-07-09-05-00".
        ret += String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-";
        ret += String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "-";
        ret += String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + "-";
        ret += String.format("%02d", calendar.get(Calendar.MINUTE)) + "-";
        ret += String.format("%02d", calendar.get(Calendar.SECOND));

        return ret;
    }

    /**
     * String ad vissza a formátumban milliszekundumban megadott dátumhoz
     * 
     * @param millisecs
     * @return
     */

    public static String prettyTimeFormat(long millisecs) {
        // A negative duration gives an empty string.
        if (millisecs < 0) {
            return "";
        }
        // Hours are not capped at 24: 90061000 ms gives 25 hours, then 1 minute and 1 second,
        // printed as "25:01:01"; leftover milliseconds are dropped.
        int hours = (int) (millisecs / ONE_HOUR);
        millisecs -= (hours * ONE_HOUR);
        int minutes = (int) (millisecs / ONE_MINUTE);
        millisecs -= (minutes * ONE_MINUTE);
        int seconds = (int) (millisecs / ONE_SECOND);

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * String ad vissza a formátumban milliszekundumban megadott dátumhoz - emberi sprintbarát módban
     * 
     * @param millisecs
     * @return
     */

    public static String prettyTimeLongFormat(long millisecs) {
        if (millisecs < 0) {
            return "";
        }
        // Days, hours and minutes are taken off in turn, and seconds are never shown: 90061000 ms
        // gives 1 day, 1 hour and 1 minute.
        int days = (int) (millisecs / ONE_DAY);
        millisecs -= (days * ONE_DAY);
        int hours = (int) (millisecs / ONE_HOUR);
        millisecs -= (hours * ONE_HOUR);
        int minutes = (int) (millisecs / ONE_MINUTE);

        String ret = "";

        // Zero parts are left out entirely, so 3600000 ms gives only the hour part.
        if (days > 0) {
            ret += days + " nap, ";
        }

        if (hours > 0) {
            ret += hours + " óra, ";
        }

        if (minutes > 0) {
            ret += minutes + " perc, ";
        }

        // Removes the ", " left after the last part. Under one minute ret is empty and stays
        // empty, because cutEndChar returns strings shorter than 2 unchanged.
        return StringUtils.cutEndChar(ret, 2);
    }
}
