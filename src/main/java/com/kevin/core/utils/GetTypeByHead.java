/*
 * Detects GIF, PNG and JPEG files by reading the first four bytes and comparing their uppercase
 * hex form with fixed signatures. An open or read error gives a null header, which all three
 * checks treat as no match.
 */
package com.kevin.core.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;

public class GetTypeByHead {

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking gives 0 to 255, and a leading zero is added so each byte becomes two hex
                // digits: 0x0A becomes "0A".
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v).toUpperCase();

                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            System.out.println(sb.toString());
            return sb.toString();
        } else
            return null;
    }

    public static String getHeaderHex(String file) {
        String value = null;
        FileInputStream fileInputStream = null;
        try {
            byte[] b = new byte[4];
            /*
             * int read(byte[] buffer), 从文件中读取4个字节的内容并存储到buffer数组中
             * 然后返回读取到的字节数 public int read (byte[] buffer, int offset, int
             * count)从offset位置开始读取count个字节到buffer当中并返回读取到的字节数
             */
            fileInputStream = new FileInputStream(file);
            // The returned count is ignored; a file shorter than four bytes leaves zero bytes at
            // the end of the buffer, and those are hex-encoded too.
            fileInputStream.read(b, 0, 4);
            value = bytesToHex(b);
        } catch (Exception e) {
        } finally {
            if (null != fileInputStream) {
                try {
                    // The stream is closed in finally on both the success and the error path; a
                    // failure to close is dropped.
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    public static boolean isGif(String file) {
        if ("47494638".equals(getHeaderHex(file))) {
            return true;
        }
        return false;
    }

    public static boolean isPng(String file) {
        if ("89504E47".equals(getHeaderHex(file))) {
            return true;
        }
        return false;
    }

    public static boolean isJpeg(String file) {
        String header = getHeaderHex(file);
        if (TextUtils.isEmpty(header))
            return false;

        // Only the first three bytes are compared, so any fourth byte still matches.
        if (header.startsWith("FFD8FF")) {
            return true;
        }
        return false;
    }
}
