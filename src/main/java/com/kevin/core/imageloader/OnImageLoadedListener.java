/*
 * Reports an image load's outcome: its width and height, or the failure.
 */
package com.kevin.core.imageloader;

public interface OnImageLoadedListener {

    void onImageLoaded(int width, int height);

    void onImageLoadFailed(Throwable throwable);
}
