/*
 * Character checks for user names, plus a helper that inserts a separator at fixed intervals;
 * isValidName combines isAllChinese with an ASCII-letter regex and a length cap.
 */
package vchat.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharUtil {
    private static Pattern CHINESE_PATTERN = Pattern.compile("[\\u4E00-\\u9FA5]");

    private static Pattern EMOJ_PATTERN = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * Tests each char separately, so any char outside U+4E00 to U+9FA5, including each half of a
     * surrogate pair, makes the result false; an empty string returns true.
     */
    public static boolean isAllChinese(String value) {
        boolean allChinese = true;
        for (int i = 0; i < value.length(); i++) {
            String s = String.valueOf(value.charAt(i));
            Matcher matcher = CharUtil.CHINESE_PATTERN.matcher(s);
            if (!matcher.find()) {
                allChinese = false;
                break;
            }
        }
        return allChinese;
    }

    public static boolean isValidName(String name) {
        // Accepts 1 to 10 chars that are either all in the Chinese range or all ASCII letters;
        // mixed scripts, digits and spaces are rejected.
        if (name == null || "".equals(name) || (!isAllChinese(name) && !name.matches("^[A-Za-z]+$")) || name.length() > 10) {
            return false;
        }
        return true;
    }

    public static String insertSeparator(String content, int offset, int separatorLength, String separator) {
        StringBuffer sb = new StringBuffer(content);
        // The insert index grows by separatorLength + 1 to step over the one character added per
        // pass; e.g. "12345678", offset 0, length 4, "-" gives "-1234-5678".
        for (int i = 0; separatorLength * i + offset < content.length(); i++) {
            sb.insert((separatorLength + 1) * i + offset, separator);
        }
        return sb.toString();
    }

}
