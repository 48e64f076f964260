/*
 * Hex MD5 digests of strings and byte arrays in two styles. md5Hex hashes the string's
 * default-charset bytes and writes lowercase pairs, returning an empty string if hashing fails.
 * md5HexOfBytes goes through digest and toHex, returns uppercase, and gives null for null or empty
 * input or a failed digest.
 */
package com.kevin.core.utils;

import java.security.MessageDigest;

public class MD5 {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * md5
     */
    public static String md5Hex(String source) {
        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest d = MessageDigest.getInstance("MD5");
            byte[] b = d.digest((source.getBytes()));
            for (byte aB : b) {
                // Masking removes the sign, so byte 0x0A becomes 10, which prints "a" and is
                // padded to "0a"; without the pad the result could be shorter than 32 characters.
                int temp = aB & 0xff;
                String te = Integer.toHexString(temp);
                if (te.length() < 2) {
                    builder.append("0");
                }
                builder.append(te);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


    /**
     * @param algorithm MD5、SHA1
     * @param b         内容
     */
    private static byte[] digest(String algorithm, byte[] b) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(algorithm);
            md.update(b);
            return md.digest();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 生成MD5字符串
     *
     * @param b 需要生成MD5的内容
     * @return 返回md5字符
     */
    public static String md5HexOfBytes(final byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        final byte[] md5 = digest("MD5", b);
        if (md5 == null || md5.length == 0) {
            return null;
        }
        return toHex(md5);
    }


    public static final String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is shifted down and the low one masked, so byte 0x3A gives '3' then
            // 'A', and byte -1 gives "FF".
            ret.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return ret.toString();
    }
}
