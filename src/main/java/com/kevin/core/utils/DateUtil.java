/*
 * Formats, parses and compares dates and durations with SimpleDateFormat and Calendar. The format
 * patterns are public static strings, and dateFormatUs is the only shared formatter instance; the
 * other methods build a new formatter on each call. Parse failures are caught and turned into
 * null, or into an age of 0.
 */
package com.kevin.core.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 关于日期转化的工具类
 */
public class DateUtil {

    //24小时的表示
    public static String timeFormat = "HH:mm";
    // 12小时的表示
    public static String timeFormat12 = "hh:mm";
    //日期转化
    public static String dateFormat = "dd/MM/yyyy";
    //日期转化加时分秒
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    public static String monthDayTimeFormat = "MM/dd HH:mm";
    /**
     * A single shared SimpleDateFormat, which is not thread-safe; getAgeFromBirthday parses with
     * it.
     */
    public static final DateFormat dateFormatUs = new SimpleDateFormat("dd/MM/yyyy", Locale.US);


    /**
     *
     * @param mDate 需要转化的日期
     * @param format 格式字符参见SimpleDateFormat类
     * @return 根据提供的格式解析Date对象,返回字符串。
     */
    public static String formatDate(Date mDate, String format){
        if (mDate == null)
            return null;

        // A null or empty pattern falls back to the full date-time pattern; output always uses the
        // China locale.
        if (format == null || format.length() == 0)
            format = "yyyy-MM-dd HH:mm:ss";

        // 创建一个格式化对象
        return new SimpleDateFormat(format, Locale.CHINA).format(mDate);
    }

    /**
     * 特殊格式的时间转化
     * @param ts
     * @param format
     * @return
     */
    public static String formatTimestamp(Long ts, String format)
    {
        // Uses the default locale and time zone. ts is unboxed, so a null timestamp throws.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String time = dateFormat.format(new Date(ts));
        return time;
    }

    /**
     * 得到日期转化加时分秒
     * @return
     */
    public static String getDateTimeFormat() { return dateTimeFormat; }

    /**
     * 按默认时区计算自纪元起的天数
     * @param d1ts 时间戳
     * @return 天数
     */
    private static long getEpochDay(long d1ts) {
        // Adding the zone offset shifts the instant to local wall-clock time before the integer
        // division by the day length, so the result is the local calendar day number.
        return (d1ts + TimeZone.getDefault().getOffset(d1ts)) / (24 * 3600 * 1000);
    }

    /**
     * 判断2个日期，是不是同一天
     * @param d1ts
     * @param d2ts
     * @return
     */
    public static boolean isSameDay(long d1ts, long d2ts) {
        long d = d1ts - d2ts;
        // The difference check first rejects pairs a full day or more apart; the day-number
        // comparison then decides. For example, 23:30 and 00:30 the next day are one hour apart
        // but fall on different day numbers, so the result is false.
        if (d < 24 * 3600 * 1000 && d > -24 * 3600 * 1000
                && getEpochDay(d1ts) == getEpochDay(d2ts)) {
            return true;
        }
        return false;
    }

    public static int getAgeFromBirthday(String birthday) {
        int age = 0;

        if (!TextUtils.isEmpty(birthday))
            try {
                // The birthday must match dd/MM/yyyy; any parse error leaves age at 0.
                long birthDate = dateFormatUs.parse(birthday).getTime();
                // getYearsSince returns null for less than one year, and unboxing that null into
                // an int throws; the catch then leaves age at 0.
                age = getYearsSince(new Date(birthDate));
            } catch (Exception ignored) {
                LogUtil.error("corelog", "[catch]", (Throwable)ignored);
                ignored.printStackTrace();
            }

        return age;
    }

    /**
     * <p>
     * 指定的时间距离现在的整年数，不足一年或时间在未来时返回 null
     * </p>
     *
     * @param dateByRef 计算的基点时间（如生日）
     * @return Integer 相差年数
     */
    public static Integer getYearsSince(Date dateByRef) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A reference date in the future gives null.
        if (calendar.before(dateByRef))
            return null;

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(dateByRef);
        int createYear = calendar.get(Calendar.YEAR);
        int createMonth = calendar.get(Calendar.MONTH);
        int createDay = calendar.get(Calendar.DAY_OF_MONTH);
        int age = currentYear - createYear;// 若判断的是生日，其中2月28日如果是润年的话，需要注意一下

        // Subtracts one when this year's anniversary has not yet come: for a birth date of 10 June
        // 2000, checked on 9 June 2024, the result is 23.
        if (currentMonth < createMonth || (currentMonth == createMonth && currentDay < createDay)) {
            age--;
        }
        // Zero full years is reported as null, not 0.
        return age == 0 ? null : age;
    }

    /**
     * 将秒数转为整小时数
     *
     * @param leftTimeValue 秒数
     * @return 小时数的字符串
     */
    public static String toHours(long leftTimeValue) {
        // Integer division drops the remainder: 7199 seconds gives "1".
        int h = (int) ((leftTimeValue / 3600));
        return String.valueOf(h);
    }

    /**
     * Parse a date string into a calendar.
     * @param sDate string to convert
     * @param sFormat the format to use (null to reset to default)
     * @return the parse string or null if parse error
     */
    public static Calendar parseCalendar(String sDate, String sFormat)
    {
        Date date = parseDate(sDate, sFormat);
        if (date == null)
            return null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 将一个字符串格式的时间，封装成对象
     *
     * @param sDate String，格式是和format一致
     * @param format 时间的格式
     * @return 解析过后的时间类型
     */
    public static java.util.Date parseDate(String sDate, String format) {
        if (sDate == null || sDate.length() == 0) {
            return null;
        }
        if (format == null || format.length() == 0) {
            // Same fallback pattern as formatDate, but with the default locale. A failure prints
            // the stack trace and returns null.
            format = "yyyy-MM-dd HH:mm:ss";
        }
        Date date = null;
        try {
            SimpleDateFormat formatOut = new SimpleDateFormat(format);
            date = formatOut.parse(sDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDuration(Long duration, Boolean showHours) {

        int BASE_HOUR = 3600;
        int BASE_MINUTE = 60;
        // duration is in milliseconds, and minute is what remains after whole hours. For 3725000
        // ms: 3725 s, so hour 1, minute 62 - 60 = 2, second 5, giving 01:02:05.
        long totalSecond = duration / 1000;
        int hour = (int) (totalSecond / BASE_HOUR);
        int minute = (int) (totalSecond / BASE_MINUTE) - hour * 60;
        int second = (int) (totalSecond % BASE_MINUTE);

        if(showHours)
        {
            return String.format("%1$02d:%2$02d:%3$02d", hour, minute, second);
        }

        // Without showHours, the hour field appears only from one hour up: 125000 ms gives 02:05.
        if (hour > 0) {
            return String.format("%1$02d:%2$02d:%3$02d", hour, minute, second);
        } else {
            return String.format("%1$02d:%2$02d", minute, second);
        }

    }

}
