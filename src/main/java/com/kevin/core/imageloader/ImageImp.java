package com.kevin.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The image loading engine behind FaceImage.
 */
public interface ImageImp {

    void init(Context context, Object config);

    /**
     * Decodes the image at uri, scaled down to fit maxWidth x maxHeight (0 = no limit); the
     * callback gets the bitmap on the main thread, or null when it could not be loaded.
     */
    void load(String uri, int maxWidth, int maxHeight, FaceImageCallback callback);

    /**
     * The image at uri if it is decoded in the memory cache (loaded unscaled), else null.
     */
    Bitmap getCached(String uri);
}
