/*
 * Converts dp to pixels, reads the screen width and tests for right-to-left layout, using the
 * KlCore app context wherever no context is passed.
 */
package com.kevin.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.kevin.core.app.KlCore;

import java.util.Locale;

public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5, which truncates to 26.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        return KlCore.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 判断是否是 RTL 布局模式
     * @return 是否
     */
    public static boolean isRtl(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return false;
        Context context = KlCore.getAppContext();
        boolean isRTL = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL;
        boolean isRTLLocale = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        // RTL needs both the manifest's RTL-support flag and a right-to-left default locale;
        // before API 17 the result is always false.
        return isRTL && isRTLLocale;
    }
}
