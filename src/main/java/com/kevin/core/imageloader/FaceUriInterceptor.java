package com.kevin.core.imageloader;

/**
 * Rewrites the uri a FaceImageView is about to load.
 */
public interface FaceUriInterceptor {

    String intercept(FaceImageView view, String uriString);
}
