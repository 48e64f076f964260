package io.rong.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for RongCloud's FileUtils: the bytes of a local file named by a file Uri (or a bare
 * path), or of one of the app's assets; null when the Uri is null or nothing can be read. An
 * asset is named by an asset Uri (asset:///dir/name), or by the file Uri the app makes of one
 * (file:///dir/name, as the gift pictures the server names as assets arrive here) when no such
 * file exists.
 */
public class FileUtils {

    private static final String ASSET_SCHEME = "asset";
    /** The app's context, for its assets; RongIMClient.init hands it over. */
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static byte[] getByteFromUri(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        try (InputStream in = open(uri)) {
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

    private static InputStream open(Uri uri) throws IOException {
        String path = uri.getPath();
        if (!ASSET_SCHEME.equals(uri.getScheme()) && (new File(path).exists() || context == null)) {
            return new FileInputStream(path);
        }
        if (context == null) {
            throw new IOException("no context for the app's assets");
        }
        // The asset's name is the path without its leading slash.
        return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
    }
}
