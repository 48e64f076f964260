/*
 * Formats a message timestamp for chat lists as a time-of-day word plus HH:mm. That is prefixed by
 * "yesterday", a weekday name, dd/MM or dd/MM/yyyy depending on how far back the time is, using
 * DateTimeUtily for the day checks. formatChatTime always passes isVChat as true, so the period
 * word is always added. Strings come from KlCore's application context rather than the context
 * argument.
 */
package vchat.common.util;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.kevin.core.app.KlCore;

import java.text.SimpleDateFormat;
import java.util.Locale;

import vchat.common.R;

public class ChatDateUtils {


    /**
     * 格式化会话时间
     */
    public static String formatChatTime(long dateTimeMillis, Context context) {
        return formatChatTimeInternal(dateTimeMillis, true, context);
    }

    /**
     * 格式化sessions的消息的会话时间
     */
    private static String formatChatTimeInternal(long dateTimeMillis, boolean isVChat, Context context) {

        String date = "";
        try {
            // The hour from 0 to 23 in the default time zone, used only to choose the period word.
            int h = Integer.valueOf(TimeUtils.millis2String(dateTimeMillis, new SimpleDateFormat("HH", Locale.getDefault())));
            String time = "";
            // Fixed to true here, so the period word is added and the HH:mm pattern is chosen
            // below.
            boolean is24Format = true;
            if (is24Format && isVChat) {
                // Buckets are 0–5 dawn, 6–11 morning, 12 noon, 13–17 afternoon and 18–23 evening;
                // e.g. 14:30 gives the afternoon string, a space, then "14:30".
                if (h >= 0 && h <= 5) {
                    time += KlCore.getAppContext().getString(R.string.dawn) + " ";
                } else if (h >= 6 && h <= 11) {
                    time += KlCore.getAppContext().getString(R.string.morning) + " ";
                } else if (h == 12) {
                    time += KlCore.getAppContext().getString(R.string.noon) + " ";
                } else if (h >= 13 && h <= 17) {
                    time += KlCore.getAppContext().getString(R.string.afternoon) + " ";
                } else if (h >= 18 && h <= 23) {
                    time += KlCore.getAppContext().getString(R.string.evening) + " ";
                }
            }
            SimpleDateFormat timeFormat = new SimpleDateFormat(is24Format ? "HH:mm" : "hh:mm", Locale.CHINA);
            time += TimeUtils.millis2String(dateTimeMillis, timeFormat);

            //年月日
            if (DateTimeUtily.isToday(dateTimeMillis)) {
                date += time;
            } else if (DateTimeUtily.isYesterday(dateTimeMillis)) {
                date = StringUtils.getString(vchat.common.R.string.common_yesteday) + " " + time;


            } else if (DateTimeUtily.isInCurrentWeek(dateTimeMillis)) {
                date += (DateTimeUtily.getWeekdayName(dateTimeMillis) + " " + time);
            } else if (DateTimeUtily.isThisYear(dateTimeMillis)) {
                date += TimeUtils.millis2String(dateTimeMillis, new SimpleDateFormat("dd/MM",
                        Locale.CHINA)) + " " + time;
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.CHINA);
                date += TimeUtils.millis2String(dateTimeMillis, simpleDateFormat) + " " + time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

}
