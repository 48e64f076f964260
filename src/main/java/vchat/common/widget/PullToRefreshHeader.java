/*
 * Supplies the pull-down refresh header for a SmartRefreshLayout, built the same way as the
 * footer. It inflates the pull-refresh layout, keeps its looping Lottie view, starts the animation
 * when the layout calls onStartAnimator and cancels it in onFinish. Drag, release and color
 * callbacks are empty, and onStateChanged only logs the old and new refresh states.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import vchat.common.R;

public class PullToRefreshHeader extends FrameLayout implements RefreshHeader {

    LottieAnimationView lottieView;

    public PullToRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The -1 default style attribute goes straight to FrameLayout; only the two- and
        // three-argument constructors exist, so a Context alone is not enough.
        this(context, attrs, -1);
    }

    public PullToRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a null root the inflated view loses its own layout params and gets FrameLayout
        // defaults in addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pullrefresh_header, null);
        lottieView = view.findViewById(R.id.lottie_loading);
        lottieView.setAnimation("pulltorefresh_animation.json");
        // Looping forever means the animation stops only when onFinish cancels it.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        addView(view);
    }


    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        lottieView.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        lottieView.cancelAnimation();
        // Zero is the delay handed back to the refresh layout after cancelling.
        return 0;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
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
        // Logs both states joined by a space; nothing drawn depends on the state.
        LogUtil.info("devfresh",oldState + " " + newState);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header along with the content while the user drags.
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
