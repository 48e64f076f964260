/*
 * Reads the CHANNEL entry from the application's manifest meta-data, requested with GET_META_DATA.
 * It returns "google" when the meta-data or the entry is missing or empty, or when the package
 * can't be found.
 */
package vchat.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The store channel the app was built for: the manifest's CHANNEL meta-data, "google" without it.
 */
public class ChannelUtil {

    private static final String DEFAULT_CHANNEL = "google";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getString returns null for a value that isn't a string, so a numeric CHANNEL
            // also falls back to the default.
            String channel = metaData == null ? null : metaData.getString("CHANNEL");
            return channel == null || channel.isEmpty() ? DEFAULT_CHANNEL : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }
}
