/*
 * Implements the image engine on Fresco. init starts Fresco, with a pipeline config when one is
 * given. load fetches a decoded image and reports a copied bitmap, or null, on the main thread.
 * getCached reads the memory cache without fetching. Each bitmap handed out is a copy, so callers
 * can keep it after Fresco releases its own.
 */
package com.kevin.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * ImageImp on Fresco's image pipeline.
 */
public class FrescoImp implements ImageImp {

    @Override
    public void init(Context context, Object config) {
        if (config instanceof ImagePipelineConfig) {
            Fresco.initialize(context, (ImagePipelineConfig) config);
        } else {
            Fresco.initialize(context);
        }
    }

    @Override
    public void load(String uri, int maxWidth, int maxHeight, final FaceImageCallback callback) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        // Resizing applies only when both limits are positive; e.g. 200 by 0 decodes at full size.
        if (maxWidth > 0 && maxHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(maxWidth, maxHeight));
        }
        ImageRequest request = builder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // Subscribing on the UI-thread executor delivers the callback on the main thread, where
        // FaceImageView sets the bitmap.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap once this returns: hand on a copy.
                callback.onBitmapReady(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Failures reach the caller as a null bitmap, the same signal as a missing image.
                callback.onBitmapReady(null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public Bitmap getCached(String uri) {
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchImageFromBitmapCache(ImageRequest.fromUri(Uri.parse(uri)), null);
        try {
            // getResult does not wait: a result that is not there yet counts as a miss.
            CloseableReference<CloseableImage> ref = dataSource.getResult();
            if (ref == null) {
                return null;
            }
            try {
                CloseableImage image = ref.get();
                if (image instanceof CloseableBitmap) {
                    Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                    // The bitmap is copied before the reference is closed in the finally below,
                    // because closing may release the cached bitmap.
                    return bitmap.copy(bitmap.getConfig(), false);
                }
                return null;
            } finally {
                CloseableReference.closeSafely(ref);
            }
        } finally {
            // The data source is closed on every path, including the early null returns.
            dataSource.close();
        }
    }
}
