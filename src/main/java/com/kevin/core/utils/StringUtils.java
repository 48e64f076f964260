/*
 * MD5 hex hashing of a string and a blank-text check.
 */
package com.kevin.core.utils;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern LINE = Pattern.compile("\\s*|\t|\r|\n");

    public static String md5Hash(String msg) {
        String resultString = null;
        try {
            char[] charUsmp = msg.toCharArray();
            byte[] byteUsmp = new byte[charUsmp.length];
            for (int i = 0; i < charUsmp.length; i++) {
                // Each char is cut to its low 8 bits, so 'A' hashes as 0x41, while characters
                // above U+00FF keep only their low byte.
                byteUsmp[i] = (byte) charUsmp[i];
            }
            StringBuffer buf = new StringBuffer();
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            byte[] byteRets = md.digest(byteUsmp);
            int i;
            for (int offset = 0; offset < byteRets.length; offset++) {
                i = byteRets[offset];
                // Shifts a negative byte into 0–255, so -1 becomes 255 and prints "ff"; values
                // under 16 get a leading zero to keep two digits per byte.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            resultString = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when hashing throws.
        return resultString;
    }

    public static boolean isBlank(String param) {
        // True for null, empty, or text made only of characters that trim removes (code points up
        // to U+0020).
        return param == null || param.trim().length() == 0;
    }
}
