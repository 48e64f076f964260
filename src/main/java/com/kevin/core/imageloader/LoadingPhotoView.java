/*
 * Stacks a PhotoView under a centred ProgressBar. The spinner is shown when a load starts and
 * hidden by the photo view's listener on success or failure alike. load can show a thumbnail
 * first, fetched directly through FaceImage at full size.
 */
package com.kevin.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.kevin.core.imageloader.internal.photoview.PhotoView;

/**
 * A photo with a progress spinner that shows until the image is in.
 */
public class LoadingPhotoView extends FrameLayout {

    private final PhotoView photoView;
    private final ProgressBar loading;

    public LoadingPhotoView(Context context) {
        this(context, null);
    }

    public LoadingPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoView = new PhotoView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        photoView.setOnImageLoadedListener(new OnImageLoadedListener() {
            @Override
            public void onImageLoaded(int width, int height) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoadFailed(Throwable throwable) {
                loading.setVisibility(View.GONE);
            }
        });
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public void loadImage(String url) {
        loading.setVisibility(View.VISIBLE);
        photoView.loadImage(url);
    }

    /**
     * Shows the thumbnail first, then the full image once it is in.
     */
    public void load(String url, String thumb) {
        if (thumb != null && !thumb.isEmpty()) {
            FaceImage.load(thumb, 0, 0, new FaceImageCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // The thumbnail is shown only while the spinner is visible, so one that
                    // arrives after the full image has loaded or failed does not replace it.
                    if (bitmap != null && loading.getVisibility() == View.VISIBLE) {
                        photoView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        // The full load starts after the thumbnail request and makes the spinner visible. A failed
        // full load hides the spinner but leaves any thumbnail on screen.
        loadImage(url);
    }
}
