package com.kevin.core.permission;

/**
 * 权限永久被拒的回调
 */

public interface IPermissionAlwaysDenied {
    /**
     * 不再提醒被点击
     * @return 是否
     */
    boolean handleAlwaysDenied();
}
