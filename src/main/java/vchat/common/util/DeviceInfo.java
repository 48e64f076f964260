/*
 * Reads CPU details from Linux sysfs and procfs. getCpuCoreCount counts the cpuN directories under
 * /sys/devices/system/cpu. getMaxCpuFreq reads cpuinfo_max_freq for each index below that count
 * and keeps the largest. When no value is found, it falls back to the "cpu MHz" line of
 * /proc/cpuinfo through readCpuInfoValue and parseIntAt. Failures become -1 rather than being
 * thrown.
 */
package vchat.common.util;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Detects CPU information.
 */
public class DeviceInfo {
    /**
     * Accepts directories named "cpu" followed only by digits.
     */
    private static final FileFilter CPU_DIR_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // "cpu0" and "cpu12" pass, and so does plain "cpu" because the digit loop is then
            // empty; "cpufreq" and "cpuidle" fail.
            String fileName = pathname.getName();
            if (!fileName.startsWith("cpu"))
                return false;
            for (int i = 3; i < fileName.length(); i++) {
                if (fileName.charAt(i) < '0' || fileName.charAt(i) > '9') {
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Scans from start to the end of the current line for the first run of ASCII digits and parses
     * it, or returns -1 if the line has none. E.g. in "cpu MHz\t\t: 1800.000", starting at the
     * final 'z', it parses 1800 and stops at the dot.
     */
    private static int parseIntAt(byte[] data, int start) {
        for (int i = start; i < data.length; i++) {
            if (data[i] == '\n') {  // end of line
                break;
            }
            if (data[i] >= '0' && data[i] <= '9') { // digit

                int j = i + 1;
                while (j < data.length
                        && (data[j] >= '0' && data[j] <= '9')) {
                    ++j;
                }

                // This String constructor uses 0 as each char's high byte, which is enough for
                // ASCII digits.
                return Integer.parseInt(new String(data, 0, i, j - i));
            }
        }
        return -1;
    }

    /**
     * Returns the highest maximum CPU frequency in kHz, or -1 if it cannot be read.
     */
    public static int getMaxCpuFreq() {
        int result = -1;
        try {
            int maxFreq = -1;
            // getCpuCoreCount is called again on each pass; if it returns -1 the loop is skipped
            // and the /proc/cpuinfo fallback runs.
            for (int i = 0; i < getCpuCoreCount(); i++) {
                String fileName =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(fileName);
                if (cpuInfoMaxFreqFile.exists()) {
                    // Only the leading digits of the file are used; e.g. "2016000\n" gives
                    // 2016000.
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);

                        // Number of digits.
                        int endIndex = 0;
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9' && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);

                        // If no digits were read, parseInt("") throws NumberFormatException, which
                        // is caught below, so that core is skipped.
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        // Fall through and use /proc/cpuinfo.

                    } finally {
                        stream.close();
                    }
                }

            }
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = readCpuInfoValue("cpu MHz", stream);
                    // cpu MHz is multiplied by 1000 to match the kHz from sysfs; a -1 from
                    // readCpuInfoValue becomes -1000, which is not above -1, so the result stays
                    // -1.
                    if (freqBound * 1000 > maxFreq) {
                        maxFreq = freqBound * 1000;
                    }

                } finally {
                    stream.close();
                }
            }

            // An IOException from opening or reading either file skips this, leaving result at -1.
            result = maxFreq;
        } catch (IOException e) {
            // Return the default value.

        }

        return result;
    }

    /**
     * Compute how many CPUs the device has
     *
     * @return the number of cores, or -1 if failed to get result
     */
    public static int getCpuCoreCount() {
        // API level 10 and below returns 1 without reading the filesystem.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            // listFiles returns null when the directory cannot be listed; the NullPointerException
            // that follows is caught with SecurityException and reported as -1.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_DIR_FILTER).length;
        } catch (SecurityException | NullPointerException e) {
            cores = -1;
        }
        return cores;
    }

    /**
     * Only the first 1024 bytes are read, in one call. The label is matched at the start of the
     * buffer or right after a newline, then the number following it is parsed.
     */
    private static int readCpuInfoValue(String label, FileInputStream stream) {
        byte[] buffer = new byte[1024];

        try {
            int numRead = stream.read(buffer);
            for (int i = 0; i < numRead; i++) {

                if (buffer[i] == '\n' || i == 0) {
                    // Steps past the newline so the comparison starts at the line's first
                    // character.
                    if (buffer[i] == '\n') i++;

                    for (int j = i; j < numRead; j++) {
                        int labelIndex = j - i;
                        if (buffer[j] != label.charAt(labelIndex)) {
                            break;
                        }
                        // j is on the last label character here, so parseIntAt scans the rest of
                        // that line.
                        if (labelIndex == label.length() - 1) {
                            // Label matched; parse the number that follows it on this line.
                            return parseIntAt(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {

        } catch (NumberFormatException e) {

        }
        return -1;
    }

}
