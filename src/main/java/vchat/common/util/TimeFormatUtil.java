/*
 * Formats durations as zero-padded clock strings, and voice lengths as whole seconds followed by a
 * double quote.
 */
package vchat.common.util;

public class TimeFormatUtil {
  public static String formatDuration(int secondsSum) {
    if (secondsSum <= 0)
      return "00:00";

    // Example: 75 gives "01:15". 3725 gives 62 minutes, which splits into hours 1, minutes 2 and
    // seconds 5, so "01:02:05". From 100 hours up, "99:59:59" is returned.
    int minutes = secondsSum / 60;
    int seconds;
    String time;
    if (minutes < 60) {
      seconds = secondsSum % 60;
      time = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    } else {
      int hours = minutes / 60;
      if (hours > 99) {
        return "99:59:59";
      }
      minutes = minutes % 60;
      seconds = secondsSum - hours * 3600 - minutes * 60;
      time = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    return time;
  }

  public static String formatVoiceDuration(int second) {
    // Values below 1, including negatives, are shown as 1, so 0 gives 1".
    int value = (second < 1) ? 1 : second;
    return value + "\"";
  }

  private static String padTwoDigits(int val) {
    if (val >= 0 && val < 10) {
      return "0" + Integer.toString(val);
    } else {
      return "" + val;
    }
  }
}
