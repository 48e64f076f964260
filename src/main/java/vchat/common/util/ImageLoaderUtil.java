/*
 * A lazily created singleton that forwards image loads to FaceImageView; getInstance uses
 * double-checked locking on the class, and the instance holds no state.
 */
package vchat.common.util;

import android.graphics.drawable.Drawable;

import com.kevin.core.imageloader.FaceImageView;

public class ImageLoaderUtil {
    private static ImageLoaderUtil instance;

    private ImageLoaderUtil() {
    }

    public static ImageLoaderUtil getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtil();
                }
            }
        }
        return instance;
    }

    public void loadImage(String imageUri, FaceImageView imageView) {
        imageView.loadImage(imageUri);
    }

    public void loadImageWithPlaceholder(String imageUri, FaceImageView imageView, Drawable drawable) {
        // The placeholder is set and shown before loadImage is called.
        imageView.setPlaceholderDrawable(drawable);
        imageView.showPlaceholder();
        imageView.loadImage(imageUri);
    }
}
