/*
 * Copies the content behind a picked Uri into a new file in the app's cache and reports that
 * file's absolute path and whether it is a video. The copy method is the only way to build one.
 * The MIME type comes from the content resolver, or else from the Uri's extension, and it sets
 * both the video flag and the file's extension.
 */
package vchat.contacts.photowall;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A photo or video picked from the system's picker, copied into the cache: the uploads need a
 * file of their own, named with its type.
 */
public final class PickedMedia {
    public final String path;
    public final boolean video;

    private PickedMedia(String path, boolean video) {
        this.path = path;
        this.video = video;
    }

    public static PickedMedia copy(Context context, Uri uri) throws IOException {
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null) {
            // When the provider reports no type, the type is guessed from the extension in the
            // Uri's text.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        // An unknown or null type counts as a photo, not a video.
        boolean video = mimeType != null && mimeType.startsWith("video/");
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // If no extension is known, a video gets "mp4" and anything else gets "jpg"; for example,
        // a null MIME type gives video false and so "jpg".
        if (TextUtils.isEmpty(extension)) {
            extension = video ? "mp4" : "jpg";
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "." + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null, and this turns that into the same IOException that
            // a failed copy raises.
            if (in == null) {
                throw new IOException("no content at " + uri);
            }
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read signals end of stream with -1.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return new PickedMedia(file.getAbsolutePath(), video);
    }
}
