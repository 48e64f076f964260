package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon button of the call screen; its icon follows the button's selected and enabled state.
 */
public class ImageDotView extends FrameLayout {
    private final AppCompatImageView imageView;

    public ImageDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new AppCompatImageView(context);
        imageView.setDuplicateParentStateEnabled(true);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageView(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }
}
