/*
 * Frame that inflates the record-progress layout into itself, pairing a RecordProgressBackground
 * with a Lottie animation of the voice.json asset looped without end. The animation plays while a
 * visible state is reported and pauses otherwise. Color and progress calls are passed straight to
 * the background.
 */
package vchat.faceme.message.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import vchat.faceme.message.R;

/**
 * 录取控制器，承载录制进度的View 和 缩放动画 View
 */
public class RecordProgressView extends FrameLayout {

    private LottieAnimationView animationView;
    private RecordProgressBackground background;

    public RecordProgressView(@NonNull Context context) {
        this(context, null);
    }

    public RecordProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    private void inflateView(Context context) {
        // Attaching to this makes the inflated children its own, so the lookups in bindViews can
        // find them.
        LayoutInflater.from(context).inflate(R.layout.layout_record_progress, this);
        bindViews();
    }

    private void bindViews() {
        background = findViewById(R.id.record_progress_background);
        animationView = findViewById(R.id.lottie_view);
        animationView.setAnimation("voice.json");
        // Infinite repeat keeps the animation looping until a visibility change pauses it.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // visibility belongs to changedView, which may be an ancestor, not this view's own state.
        if (visibility == VISIBLE) {
            animationView.playAnimation();
        } else {
            animationView.pauseAnimation();
        }
    }

    /**
     * 修改背景 View 的颜色
     */
    public void setColor(int color) {
        background.setColor(color);
    }

    /**
     * 设置背景进度
     */
    public void setProgress(int progress) {
        background.setProgress(progress);
    }
}
