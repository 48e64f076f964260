/*
 * Shortens text to fit the screen width minus rightOffset, measured character by character with
 * the TextView's paint, and returns it unchanged when it fits.
 */
package vchat.faceme.message.utily;

import android.graphics.Paint;
import android.widget.TextView;

import vchat.common.util.DisplayUtil;

public class TextCaculateUtil {

    public static String truncateText(TextView textView, String textStr, String endStr, int rightOffset) {
        Paint paint = textView.getPaint();

        float maxWidth = DisplayUtil.getScreenWidth(textView.getContext()) - rightOffset;

        if (maxWidth <= 0)
            return textStr;

        float curWidth = 0;

        curWidth += paint.measureText(endStr);

        int index = 0;
        for (; index != textStr.length(); ++index) {
            curWidth += paint.measureText(String.valueOf(textStr.charAt(index)));
            if (curWidth >= maxWidth) {
                break;
            }
        }
        // the whole text fits: keep it unchanged
        if (index == textStr.length())
            return textStr;
        if (index - endStr.length() <= 0)
            return "...";

        // Drops endStr.length() characters before the overflow point and appends "...". Example:
        // overflow at index 10 with a three-character endStr keeps 7 characters.
        return textStr.substring(0, index - endStr.length()) + "...";
    }
}
