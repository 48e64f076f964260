package com.kevin.core.permission;

import java.util.List;

/**
 * 权限请求失败的回调
 */

public interface IPermissionFailed {
    /**
     * 返回失败的权限
     * @param deniedList 拒绝的权限
     */
    void onFailed(List<String> deniedList);
}
