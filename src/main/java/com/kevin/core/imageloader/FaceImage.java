/*
 * Static entry point for image loading, backed by a single FrescoImp created on the first init.
 * Callers run init or initImageLoader once, and after that load and getCached delegate to that
 * loader; load requires init to have run. A replaceable uri interceptor turns scheme-less strings
 * into file uris. Init also derives thumbnail sizes from the screen.
 */
package com.kevin.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;

public final class FaceImage {

    /**
     * Set at init to a third of the screen size, for example 360 on a 1080-pixel-wide screen. They
     * stay zero until then.
     */
    static int thumbnailWidth;
    static int thumbnailHeight;


    private static ImageImp imageLoader;

    private static FaceUriInterceptor uriInterceptor = new FaceUriInterceptor() {
        @Override
        public String intercept(FaceImageView view, String uriString) {
            Uri uri = Uri.parse(uriString);

            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                // 没有 scheme 时按本地文件路径处理
                return Uri.fromFile(new File(uriString)).toString();
            } else {
                return uriString;
            }
        }
    };

    public static FaceUriInterceptor getUriInterceptor() {
        return uriInterceptor;
    }

    public static void init(Context cxt) {
        initImageLoader(cxt, null);
    }

    public static void initImageLoader(Context cxt, Object imageLoaderConfig) {
        // Only the first call takes effect, and later context and config arguments are ignored.
        if (imageLoader == null) {
            imageLoader = new FrescoImp();
            imageLoader.init(cxt, imageLoaderConfig);


            //可以在这里将缩略图尺寸或模式定义成全局常量
            DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
            thumbnailWidth = dm.widthPixels / 3;
            thumbnailHeight = dm.heightPixels / 3;
        }
    }

    public static void load(String uri,
                            final int maxWidth,
                            final int maxHeight,
                            final FaceImageCallback faceImageCallback) {
        imageLoader.load(uri, maxWidth, maxHeight, faceImageCallback);
    }


    /**
     * The image at uri if it is in the memory cache (as FaceImageView loads it), else null.
     */
    public static Bitmap getCached(String uri) {
        if (imageLoader == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        // The interceptor gets a null view here, so any replacement set through setUriInterceptor
        // must accept null.
        return imageLoader.getCached(uriInterceptor.intercept(null, uri));
    }

    public static void setUriInterceptor(FaceUriInterceptor uriInterceptor) {
        FaceImage.uriInterceptor = uriInterceptor;
    }
}
