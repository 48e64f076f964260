package com.kevin.core.permission;

/**
 * 权限成功的回调
 */

public interface IPermissionSuccess {
    /**
     * 成功时的回调
     */
    void onSuccess();
}
