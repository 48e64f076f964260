/*
 * Receives the decoded Bitmap once a FaceImage.load request completes.
 */
package com.kevin.core.imageloader;

import android.graphics.Bitmap;

public interface FaceImageCallback {

    void onBitmapReady(Bitmap bitmap);
}
