package com.kevin.core.utils;

/**
 * 构建信息判断
 */
public class BuildTypeUtil {

    /**
     * 是否release版本
     * @return release版本
     */
    public static boolean isRelease() {
        // Fixed values; neither check reads any build flag.
        return false;
    }

    /**
     * 是否debug版本
     * @return debug版本
     */
    public static boolean isDebug() {
        return true;
    }
}
