/*
 * Formats times and durations and finds the next local midnight. The shared formatters use the
 * default locale and time zone; as SimpleDateFormat instances they hold mutable state, so calls to
 * formatDate from several threads at once need outside locking.
 */
package com.kevin.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");

    public static long getMidnightMillis() {
        Calendar c = Calendar.getInstance();
        // Hour 24 rolls over to 00:00 of the next day. Minutes, seconds and milliseconds are
        // reset to zero.
        c.set(Calendar.HOUR_OF_DAY, 24);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The result is the next midnight in the default time zone, as epoch milliseconds.
        return c.getTimeInMillis();
    }

    public static String formatDuration(long seconds) {
        long hour = seconds / 3600;
        // An input of 3725 seconds gives 1 hour, 2 minutes and 5 seconds, printed "1h2min5s"; 125
        // gives "2min5s" and 45 gives "45s".
        long minute = seconds / 60 % 60;
        long second = seconds % 60;
        if (hour > 0) {
            return hour + "h" + minute + "min" + second + "s";
        } else if (minute > 0) {
            return minute + "min" + second + "s";
        } else {
            return second + "s";
        }
    }

    public static String formatClock(long milis) {
        // An input of 3,725,000 ms prints "01:02:05"; hours are not wrapped at 24, so 100 hours
        // shows as "100:00:00".
        long hour = milis / 3600000;
        long minute = milis / 1000 / 60 % 60;
        long second = milis / 1000 % 60;

        String durationText = "";
        durationText += hour < 10 ? "0" + hour : hour;
        durationText += minute < 10 ? ":0" + minute : ":" + minute;
        durationText += second < 10 ? ":0" + second : ":" + second;
        return durationText;
    }

    public static String formatDateTime(long time) {
        return formatDate(time, DATE_TIME_FORMAT);
    }

    public static String formatDate(long time, SimpleDateFormat f) {
        return f.format(new Date(time));
    }
}
