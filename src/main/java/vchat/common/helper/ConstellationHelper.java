package vchat.common.helper;

import java.util.Calendar;

import vchat.common.R;

/**
 * The star sign of a birthday, as the sign's badge.
 */
public class ConstellationHelper {

    /** The day of each month on which the next sign begins, January first. */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The sign in which each month begins: Capricorn for January, and so on. */
    private static final int[] SIGNS = {
            R.drawable.common_constellation_capricorn, R.drawable.common_constellation_aquarius,
            R.drawable.common_constellation_pisces, R.drawable.common_constellation_aries,
            R.drawable.common_constellation_taurus, R.drawable.common_constellation_gemini,
            R.drawable.common_constellation_cancer, R.drawable.common_constellation_leo,
            R.drawable.common_constellation_virgo, R.drawable.common_constellation_libra,
            R.drawable.common_constellation_scorpio, R.drawable.common_constellation_sagittarius};

    public static int getConstellationRes(Calendar birthday) {
        int month = birthday.get(Calendar.MONTH);
        int day = birthday.get(Calendar.DAY_OF_MONTH);
        int index = day < START_DAYS[month] ? month : (month + 1) % 12;
        return SIGNS[index];
    }
}
