/*
 * Calendar-based date tests and formatting in the default time zone. The day checks compare the
 * year and day-of-year of a timestamp with the current time. The week check measures from a
 * Monday-midnight start. formatDate and getWeekdayName turn a timestamp into display strings taken
 * from app resources.
 */
package vchat.common.util;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vchat.common.R;

public class DateTimeUtily {
    private static ThreadLocal<SimpleDateFormat> sdf = new ThreadLocal<>();

    /**
     * Moves the current calendar to the Monday of its current week and zeroes the time of day,
     * giving that Monday's midnight in milliseconds.
     */
    public static long getWeekStartMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Today shows HH:mm; yesterday shows only the localized word with no time; the same year shows
     * dd/MM; anything else shows dd/MM/yyyy. An exception leaves the empty string.
     */
    public static String formatDate(long time) {
        String date = "";
        try {
            if (isToday(time)) {
                date = TimeUtils.millis2String(time, new SimpleDateFormat("HH:mm", Locale.getDefault()));
            } else if (isYesterday(time)) {
                date = com.blankj.utilcode.util.StringUtils.getString(R.string.common_yesteday);

            } else if (isThisYear(time)) {
                date = TimeUtils.millis2String(time, new SimpleDateFormat("dd/MM", Locale.getDefault()));
            } else {
                date = TimeUtils.millis2String(time, new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getWeekdayName(long timestamp) {
        String weekDay = "";
        Date time = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so each value has a case and the
        // default leaves the empty string.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                weekDay = StringUtils.getString(R.string.common_sunday);
                break;
            case Calendar.MONDAY:
                weekDay = StringUtils.getString(R.string.common_monday);
                break;
            case Calendar.TUESDAY:
                weekDay = StringUtils.getString(R.string.common_tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekDay = StringUtils.getString(R.string.common_wednesday);
                break;
            case Calendar.THURSDAY:
                weekDay = StringUtils.getString(R.string.common_thursday);
                break;
            case Calendar.FRIDAY:
                weekDay = StringUtils.getString(R.string.common_friday);
                break;
            case Calendar.SATURDAY:
                weekDay = StringUtils.getString(R.string.common_saturday);
                break;
            default:
                break;
        }
        return weekDay;
    }

    /**
     * 判断日期是否在本周内（从周一开始）
     */
    public static boolean isInCurrentWeek(long then) {
        long now=getWeekStartMillis();
        // A half-open window of 7 × 24 hours from Monday midnight, 604,800,000 ms; the int product
        // fits and is widened to long when added to now.
        return then >= now && then < now + 7 * 24 * 60 * 60 * 1000;
    }

    public static boolean isToday(long when) throws Exception {
        Calendar thenCal = Calendar.getInstance();
        Date now = new Date(System.currentTimeMillis());
        thenCal.setTime(now);

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(new Date(when));
        // Here thenCal holds the current time and todayCal holds when; a matching year and
        // day-of-year means the same calendar day.
        return thenCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && todayCal.get(Calendar.DAY_OF_YEAR) - thenCal.get(Calendar.DAY_OF_YEAR) == 0;
    }

    public static boolean isThisYear(long when) {
        Calendar thenCal = Calendar.getInstance();
        Date now = new Date(System.currentTimeMillis());
        thenCal.setTime(now);

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(new Date(when));
        return thenCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR);
    }

    public static boolean isYesterday(long when) throws Exception {
        Calendar thenCal = Calendar.getInstance();
        Date now = new Date(System.currentTimeMillis());
        thenCal.setTime(now);

        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(new Date(when));
        // Requires the same year and a day-of-year exactly one less than today's, so a time on 31
        // December checked on 1 January returns false.
        return thenCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) && todayCal.get(Calendar.DAY_OF_YEAR) - thenCal.get(Calendar.DAY_OF_YEAR) == -1;
    }
}
