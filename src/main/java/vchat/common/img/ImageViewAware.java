/*
 * Shows drawables from ViewAware on an ImageView.
 */
package vchat.common.img;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageViewAware extends ViewAware {
    public ImageViewAware(View imageView) {
        super(imageView);
    }

    /**
     * The constructor accepts any View, so the cast to ImageView happens only when a drawable is
     * applied.
     */
    @Override
    protected void applyDrawableToView(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
    }
}
