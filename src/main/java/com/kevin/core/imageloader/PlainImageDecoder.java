package com.kevin.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

/**
 * Decodes an image into a new bitmap with BitmapFactory. Fresco's own decoder decodes into a
 * bitmap taken from its pool, which this host's BitmapFactory does not do (it hands back a bitmap
 * of its own, and Fresco then refuses the image).
 */
public class PlainImageDecoder implements ImageDecoder {

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = options.bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, decodeOptions);
        if (bitmap == null) {
            throw new IllegalStateException("cannot decode image");
        }
        return new CloseableStaticBitmap(bitmap, SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY,
                encodedImage.getRotationAngle());
    }
}
