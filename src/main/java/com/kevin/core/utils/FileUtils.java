package com.kevin.core.utils;

import java.io.File;

/**
 * 关于文件的工具类
 */

public class FileUtils {

    /**
     * 获取文件的多少字节（路径为空或文件不存在时为 -1）
     *
     * @param path 文件的路径
     * @return 文件的多少个字节
     */
    public static long getFileSize(String path) {
        if (StringUtils.isBlank(path)) {
            return -1;
        }
        File file = new File(path);
        // Directories, missing files and blank paths all give -1, which keeps them apart from an
        // empty file of 0 bytes.
        return (file.exists() && file.isFile() ? file.length() : -1);
    }

    /**
     * 文件是否存在
     *
     * @param path 文件路径
     * @return 文件是否存在 True,False
     */
    public static boolean fileExists(String path) {
        if (StringUtils.isBlank(path)) {
            return false;
        }
        File file = new File(path);
        // A directory counts as not existing.
        return (file.exists() && file.isFile() ? true : false);
    }
}
