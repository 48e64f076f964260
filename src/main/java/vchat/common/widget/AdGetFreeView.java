/*
 * A row with a video icon, a loading spinner, a title and a remaining-count badge, inflated from
 * R.layout.view_getfree into this LinearLayout. The two-argument constructor chains to the
 * three-argument one, which inflates the layout and caches the child views, so every setter relies
 * on that having run first. startLoading swaps the video icon for a spinner that rotates in a
 * loop, and stopLoading swaps them back and clears the animation.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import vchat.common.R;

/**
 * 点击看视频
 */
public class AdGetFreeView extends LinearLayout {

    TextView leftCountView;
    TextView titleView;
    ImageView videoIcon;
    ImageView loadingIcon;
    LinearLayout backgroundLayout;

    public AdGetFreeView(Context context, @Nullable AttributeSet attrs) {
        // Delegates to the three-argument constructor, where the layout is inflated and the child
        // views are looked up.
        this(context, attrs, -1);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated views as children of this layout, so the
        // returned view is this same view and the lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_getfree, this);
        titleView = (TextView) view.findViewById(R.id.title);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.bg_layout);
        leftCountView = (TextView) view.findViewById(R.id.left_cuont);
        videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        loadingIcon = (ImageView) view.findViewById(R.id.loading_icon);
    }

    public void stopLoading() {
        loadingIcon.setVisibility(GONE);
        videoIcon.setVisibility(VISIBLE);
        // Clearing the animation stops the looping rotation, which otherwise has no end of its
        // own.
        loadingIcon.clearAnimation();
    }

    public void setBgPadding(int top, int bottom) {
        backgroundLayout.setPaddingRelative(0, top, 0, bottom);
    }

    public void startLoading() {
        videoIcon.setVisibility(GONE);
        loadingIcon.setVisibility(VISIBLE);
        loadingIcon.setVisibility(VISIBLE);
        // The animation is loaded fresh on each call, and the linear interpolator keeps the spin
        // at a constant speed with no easing at each turn.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_loop);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.setAnimation(rotateAnimation);
        loadingIcon.startAnimation(rotateAnimation);
    }

    public void setVideoIconVisible(boolean visible) {
        videoIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBg(@DrawableRes int resId) {
        backgroundLayout.setBackgroundResource(resId);
    }

    public void setLeftCount(int count) {
        // Zero hides the badge instead of showing 0. Any other value, negatives included, is shown
        // as decimal text, so 3 becomes "3".
        if (count == 0) {
            leftCountView.setVisibility(GONE);
        } else {
            leftCountView.setVisibility(VISIBLE);
            leftCountView.setText("" + count);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleSize(int size) {
        // The size is taken as density-independent pixels, so 14 keeps the same physical size on
        // every screen density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public AdGetFreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
