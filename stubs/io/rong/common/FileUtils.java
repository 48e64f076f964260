package io.rong.common;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for RongCloud's FileUtils: the bytes of a local file named by a file Uri (or a bare
 * path); null when the Uri is null or the file can't be read.
 */
public class FileUtils {

    public static byte[] getByteFromUri(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(uri.getPath())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e("FileUtils", "getByteFromUri " + uri, e);
            return null;
        }
    }
}
