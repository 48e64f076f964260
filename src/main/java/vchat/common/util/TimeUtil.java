/*
 * Date and countdown helpers. Two checks compare a "yyyy-MM-dd" string stored in SPUtils with
 * today's date to tell whether this is the first time today. This class only reads those keys, so
 * they must be written elsewhere for the checks to return false.
 */
package vchat.common.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
   private static String twoDigitsstr(long val){
        String res = String.format("%02d", val);
        return res;
    }

    /**
     * 获取当前的日期
     */
    public static String getToday(){
        // Uses the default locale and time zone, so the day boundary follows the device clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date());
        return today;
    }

    /**
     * 是否是当天第一次进入
     */
    public static boolean isEnterTimeExpired(){
        // True when the key is missing, empty or holds any date other than today.
        String date = SPUtils.getInstance().getString("enter_time", "");
        String todayDate = getToday();
        if (TextUtils.isEmpty(date) || !date.equals(todayDate)){
            LogUtil.info("date==",date);
            LogUtil.info("todayDate==",todayDate);
            return true;
        }else {
            LogUtil.info("Time==",date);
            return false;
        }
    }

    /**
     * 是否是当天首次显示首充弹窗
     */
    public static boolean isFirstPayDialogExpired(){
        // Same rule as isEnterTimeExpired, applied to the first-pay dialog key.
        String date = SPUtils.getInstance().getString("first_pay_dialog_time", "");
        String todayDate = getToday();
        if (TextUtils.isEmpty(date) || !date.equals(todayDate)){
            LogUtil.info("date==",date);
            LogUtil.info("todayDate==",todayDate);
            return true;
        }else {
            LogUtil.info("Time==",date);
            return false;
        }
    }

    public static String formatCountdown(long totalSeconds){
        // Whole days are dropped first, so 90061 seconds (1 day, 1 h, 1 min, 1 s) gives
        // "01:01:01". Under an hour, only minutes and seconds are shown, so 125 gives "02:05".
        long secondsTotal = totalSeconds % 86400L;
        long hours = secondsTotal / 3600L;
        long left = secondsTotal % 3600L;
        long minutes = left / 60L;
        long seconds = left % 60L;

        return hours > 0L ? twoDigitsstr(hours) + ":" + twoDigitsstr(minutes) + ":" + twoDigitsstr(seconds) : twoDigitsstr(minutes) + ":" + twoDigitsstr(seconds);

    }
}
