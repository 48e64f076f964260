/*
 * Thin static wrappers: dp conversion and status-bar height are delegated to the core library, and
 * screen size comes from the resources' display metrics.
 */
package vchat.common.util;

import android.content.Context;

import com.kevin.core.utils.DensityUtil;
import com.kevin.core.utils.StatusBarUtil;

/**
 * Sizes of the screen and conversions from dp.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // These values follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
