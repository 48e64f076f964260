package vchat.common.util;

import java.io.File;
import java.io.IOException;

/**
 * File checks and clean-up for the app's own folders.
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return com.kevin.core.utils.FileUtils.fileExists(path);
    }

    /**
     * Bytes in the file; -1 when it is missing or a folder.
     */
    public static long getFileSize(File file) {
        return com.kevin.core.utils.FileUtils.getFileSize(file.getPath());
    }

    /**
     * Makes an empty file, and its folders, where none is; false when it can't.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static boolean deleteDir(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
