/*
 * Wraps the AndPermission runtime-permission API so callers pass optional callback interfaces
 * instead of building a request themselves. A request is built for the given permissions and its
 * rationale step continues at once. A grant calls the success callback. A denial goes first to the
 * always-denied handler and then, unless that handler returns true, to the failure callback with
 * the denied list. Every callback may be null and is then skipped.
 */
package com.kevin.core.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.List;

/**
 * 权限管理类
 */

public class PermissionManager {

    /**
     * 判断是否具有某些权限
     * @param context context
     * @param permissions 权限数组
     * @return 是否
     */
    public static boolean hasPermissions(Context context, String... permissions){
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * 请求权限
     * @param context context
     * @param success 成功的回调接口
     * @param failed 失败的回调接口
     * @param permissions 权限列表
     */
    public static void requestPermissions(final Context context, final IPermissionSuccess success, final IPermissionFailed failed,final IPermissionAlwaysDenied alwaysDenied,  @NonNull final String... permissions) {
        PermissionRequest permissionRequest = AndPermission.with(context).runtime().permission(permissions);
        // Resumes the request straight away, so no explanation step is shown before the system
        // asks again.
        permissionRequest.rationale(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                executor.execute();
            }
        });

        permissionRequest.onGranted(new Action() {
            @Override
            public void onAction(Object data) {
                if (success != null)
                    success.onSuccess();
            }
        });

        permissionRequest.onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // The always-denied handler is asked only when a handler was passed and at least
                // one denied permission is marked permanently denied. If it returns true, the
                // denial counts as handled and onFailed is not called.
                if (AndPermission.hasAlwaysDeniedPermission(context, data) && alwaysDenied != null) {
                    if (alwaysDenied.handleAlwaysDenied())
                        return;
                }
                if (failed != null)
                    failed.onFailed(data);
            }
        });
        // Nothing is asked until start, so all handlers have to be attached before this call.
        permissionRequest.start();
    }


    /**
     * 请求权限，不处理永久拒绝的回调
     * @param context context
     * @param success 成功的回调接口
     * @param failed 失败的回调接口
     * @param permissions 权限列表
     */
    public static void requestPermissionsWithoutAlwaysDenied(final Context context, final IPermissionSuccess success, final IPermissionFailed failed, final String... permissions){
        // Passes null as the handler, so a permanent denial also goes to onFailed.
        requestPermissions(context,success,failed,null,permissions);
    }
}
