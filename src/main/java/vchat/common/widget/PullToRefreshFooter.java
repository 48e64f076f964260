/*
 * Supplies a pull-up footer for a SmartRefreshLayout that shows a looping Lottie animation while
 * loading. The constructors inflate the pull-refresh layout into this FrameLayout and keep its
 * Lottie view. The refresh layout then calls onStartAnimator to start the loop and onFinish to
 * stop it. The other callbacks only write debug logs or return fixed answers, so drag progress,
 * state changes and colors never change what is drawn.
 */
package vchat.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.kevin.core.utils.LogUtil;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import vchat.common.R;

public class PullToRefreshFooter extends FrameLayout implements RefreshFooter {

    LottieAnimationView lottieView;

    public PullToRefreshFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as the default style attribute; there is no Context-only constructor, so the
        // view is built from XML or with an explicit, possibly null, attribute set.
        this(context, attrs, -1);
    }

    public PullToRefreshFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the inflated root's own layout params, so addView below
        // gives it FrameLayout's default match-parent params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pullrefresh_header, null);
        lottieView = view.findViewById(R.id.lottie_loading);
        lottieView.setAnimation("pulltorefresh_animation.json");
        // Infinite repeat keeps the animation looping from onStartAnimator until onFinish cancels
        // it.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        addView(view);
    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        LogUtil.debug("dev_refreshheader","start animator");
        lottieView.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        LogUtil.debug("dev_refreshheader","finish animator");
        lottieView.cancelAnimation();
        // Returns 0 as the delay the refresh layout waits once the animation is cancelled.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Always answers false and keeps no no-more-data state, so the footer looks the same
        // whether or not more data exists.
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        LogUtil.debug("dev_refreshheader","onInitialized");
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        LogUtil.debug("dev_refreshheader","onMoving");
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        LogUtil.debug("dev_refreshheader","onReleased");
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        LogUtil.debug("dev_refreshheader","onStateChanged");
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the footer along with the content as it is pulled, instead of
        // leaving it fixed behind the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
