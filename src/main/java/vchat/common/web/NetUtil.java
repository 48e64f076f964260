/*
 * Gives the bridge two independent string answers about the device network, with no state kept
 * between calls. getIpAddress walks the system's network interfaces. getNetworkType reads the
 * active network from ConnectivityManager and buckets mobile subtypes into generations.
 */
package vchat.common.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network as the JS bridge reports it to pages.
 */
public class NetUtil {

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are taken in system order and the first match wins; a
            // device with only IPv6 non-loopback addresses gets "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when nothing matched and also when enumeration threw, since the exception is
        // swallowed above.
        return "";
    }

    /**
     * "wifi", "2g", "3g", "4g" or "mobile" for the active network, "none" without one.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi is decided by type; every other connected type falls through to the subtype switch
        // below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                // Any subtype not listed above, such as HSUPA or EVDO_A, is reported as plain
                // "mobile".
                return "mobile";
        }
    }
}
