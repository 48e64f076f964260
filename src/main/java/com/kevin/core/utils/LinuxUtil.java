/*
 * Reads the current process's command line from /proc/self/cmdline and returns it as a UTF-8
 * string, or null when it cannot be read or is empty.
 */
package com.kevin.core.utils;

import java.io.FileInputStream;

class LinuxUtil {

    static String readProcessCmdline() {
        final String cmdline = "/proc/self/cmdline";
        FileInputStream is = null;
        try {
            is = new FileInputStream(cmdline);

            byte[] bytes = new byte[256];
            int index = 0;
            int ch;
            // Stops at the first zero byte, which ends the first argument, at end of stream, or
            // once 256 bytes are stored.
            while ((ch = is.read()) > 0 && index < 256) {
                bytes[index++] = (byte) ch;
            }

            if (index > 0) {
                return new String(bytes, 0, index, "UTF-8");
            }
        } catch (Exception ignored) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
