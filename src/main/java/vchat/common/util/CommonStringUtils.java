/*
 * Cuts a string to a display budget where each Chinese character costs 3 and any other character
 * costs 1. It stops before the first character that would push the total past width.
 */
package vchat.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonStringUtils {


    public static String truncateByWidth(String source, int width) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
        // Empty pieces from split("") cost nothing and add nothing; e.g. "ab中c" with width 4
        // counts a=1, b=2, 中=5 > 4 and returns "ab".
        String[] ws = source.split("");
        for (String w : ws) {
            Matcher isChinese = p.matcher(w);
            if (isChinese.find()) {
                count += 3;
            } else {
                if (!TextUtils.isEmpty(w)) {
                    count++;
                }
            }

            if (count > width) {
                break;
            } else {
                sb.append(w);
            }

        }


        return sb.toString();
    }

}
