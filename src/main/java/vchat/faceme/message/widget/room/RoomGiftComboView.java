/*
 * A tappable combo button for room gifting. Each tap on its icon first tells the outer click
 * listener, then restarts a linear rotation on the icon and vibrates the device for 100 ms.
 * playAnimation starts the same rotation directly, and the optional animation listener is told
 * each time a run ends. Both listeners live in fields that are read when events fire, so they can
 * be set or replaced at any time after construction.
 */
package vchat.faceme.message.widget.room;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.kevin.core.utils.LogUtil;

import vchat.faceme.message.R;

public class RoomGiftComboView extends FrameLayout {

    private AppCompatImageView comboIcon;
    private Animation rotateAnimation;
    private OnClickListener clickListener;
    private RoomGiftComboView.AnimationListener animationListener;

    /**
     * Passes -1 as defStyleAttr so that inflation and init happen only in the three-argument
     * constructor.
     */
    public RoomGiftComboView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_room_combe_layout, this);
        comboIcon = view.findViewById(R.id.iv_combe);
        Vibrator mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The outer listener hears the tap before the rotation restarts and before the 100 ms
        // vibration, so it runs even while a previous rotation is still going.
        comboIcon.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick();
            }
            playAnimation();
            mVibrator.vibrate(100);
        });

        // The loaded animation gets a linear interpolator, so the icon turns at a constant speed
        // with no ease-in or ease-out.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_count);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // This fires at the end of every run, including runs started by taps. The null check
            // lets the view work with no animation listener set.
            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.info("devtag", "动画结束了");
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        });
    }

    public RoomGiftComboView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void playAnimation() {
        if (rotateAnimation != null) {
            comboIcon.startAnimation(rotateAnimation);
        }
    }

    public void setAnimationListener(RoomGiftComboView.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * This overload takes this class's own OnClickListener. It only stores the listener, which the
     * icon's tap handler calls, and it does not wire a click on the whole frame.
     */
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface AnimationListener {
        void onAnimationEnd();
    }

    public interface OnClickListener {
        void onClick();
    }
}
