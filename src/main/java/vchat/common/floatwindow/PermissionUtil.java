/*
 * Decides whether the app may draw overlay windows, choosing the check by SDK level. On API 26
 * exactly it adds and removes a throwaway window; on 23 and later it asks
 * Settings.canDrawOverlays; below 23 it calls AppOpsManager.checkOp through reflection. Each path
 * answers false when its check throws.
 */
package vchat.common.floatwindow;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

class PermissionUtil {

    /**
     * 通过反射调用AppOpsManager.checkOp判断悬浮窗权限
     *
     * @param context 上下文
     * @return boolean
     */
    static boolean hasOverlayPermissionByOp(Context context) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> appOpsCls = AppOpsManager.class;
            Class[] typesCheckOp = {int.class, int.class, String.class};
            // checkOp is looked up by name and parameter types at run time; if it cannot be found,
            // the catch below yields false.
            Method checkMethod = appOpsCls.getMethod("checkOp", typesCheckOp);
            final int opSystemAlertWindow = 24;//opSystemAlertWindow=`24`，代表权限`android.permission.SYSTEM_ALERT_WINDOW`
            // Outside an incoming binder call, this is the app's own uid.
            int uid = Binder.getCallingUid();
            String packageName = context.getApplicationContext().getPackageName();
            Object checkOpObject = checkMethod.invoke(appOpsManager, opSystemAlertWindow, uid, packageName);
            // Only MODE_ALLOWED counts as granted; any other mode gives false.
            return ((int) checkOpObject == AppOpsManager.MODE_ALLOWED);
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * 通过添加一个悬浮View判断权限
     *
     * @param context 上下文
     * @return boolean
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private static boolean hasPermissionForO(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return false;
            }

            // A zero-size, non-focusable, non-touchable transparent view keeps the probe invisible
            // and out of input handling.
            View view = new View(context);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // TYPE_APPLICATION_OVERLAY is the window type for app overlays from API 26;
                // earlier levels use TYPE_SYSTEM_ALERT.
                params = new WindowManager.LayoutParams(0,0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
            }else{
                params = new WindowManager.LayoutParams(0,0, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
            }

            view.setLayoutParams(params);
            // If the window cannot be added, addView throws and the catch returns false. On
            // success the view is removed at once, so nothing stays on screen.
            windowManager.addView(view, params);
            windowManager.removeView(view);
            return true;
        } catch (Exception e) {
            LogUtil.logError("hasPermissionForO e:" + e.toString());
        }
        return false;
    }

    /**
     * 判断是否有悬浮窗权限：SDK 26 添加View判断，SDK>=23 使用Settings判断，其余使用AppOps判断
     *
     * @param context 上下文
     * @return boolean 是否许可
     */
    static boolean hasOverlayPermission(Context context) {
        // For example, SDK 26 uses the add-view probe, SDK 28 uses Settings, and SDK 22 uses
        // AppOps.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return hasPermissionForO(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return hasOverlayPermissionByOp(context);
        }
    }

}
