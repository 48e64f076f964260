/*
 * A round capture button that turns touch gestures into numeric states reported to a
 * PressListener. A short tap inside the progress bar reports 1, a press held past the long-press
 * timeout reports 2, releasing a state-2 press over the lock area reports 4, and ending a
 * recording reports 8. onTouchEvent runs this state machine and remembers each result in
 * lastState, then updateIconVisibility and updateLockVisibility redraw the views from the state.
 * Two reusable ValueAnimators animate the progress-bar scale between 1 and 1.2 and the lock slide
 * between 0 and 1, and each restarts from its current value. setTotalProgress and setProgress
 * supply recording progress and can end a recording with 8.
 */
package vchat.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import vchat.common.R;

/**
 * state: 0 准备 ; 1 照相 ; 2 录像准备 ; 4 录像中;  8 录像结束
 **/
public class CameraButton extends ConstraintLayout {

    private AppCompatImageView lockIcon;
    private AppCompatImageView cameraIcon;
    private CircleProgressBar progressBar;
    private View shadowView, lockView, lockBgView;
    private Drawable lockDrawable, lockedDrawable;
    /**
     * When usable is false, touches are consumed and change no state. When prepared is false,
     * MOVE, UP and other actions return early without changing state.
     */
    private boolean usable = true, prepared = true;
    private RecordListener recordListener = null;
    private PressListener pressListener;
    /**
     * lastState holds the state left by the previous event, so MOVE reports only changes and the
     * scale animates only on the 0 to 2 and 2 to 4 steps.
     */
    private int state = -1, lastState = -1;
    private long pressTime = 0;
    private ValueAnimator scaleAnimator, lockAnimator;
    /**
     * totalProgress is compared with the milliseconds since the down in MOVE, and with the value
     * given to setProgress.
     */
    private float scale = 1f, totalProgress;
    private boolean locked = false;
    /**
     * Lock-slide position: 0 at rest and 1 fully slid. animateLock starts from it, so a reversed
     * slide continues from where it stopped.
     */
    private float slideFraction = 0f;
    /**
     * Measured on the first slide frame, after layout has placed the views; 0 means not measured
     * yet.
     */
    private int slideDistance = 0;
    private ValueAnimator.AnimatorUpdateListener updateListener = animation -> onSlideUpdate(animation);

    private float downX, downY;
    /**
     * Pixel tolerance for a tap: the up must lie less than 10 px from the down on both axes.
     */
    private int touchSlop = 10;
    private Runnable pressRunnable;
    /**
     * A press held this long starts recording; a shorter tap takes a photo.
     */
    private final long holdTime = ViewConfiguration.getLongPressTimeout();
    /**
     * Time the lock slide takes over its whole way.
     */
    private final long lockDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

    public CameraButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Posted holdTime after the down, so a held press begins recording; MOVE and UP remove this
     * pending callback and can cancel it first.
     */
    private void schedulePress(MotionEvent event) {
        // The event is copied because the framework reuses MotionEvent objects after dispatch, and
        // the runnable recycles the copy once it has used it.
        final MotionEvent copy = MotionEvent.obtain(event);
        pressRunnable = () -> {
            enterPressState(copy);
            copy.recycle();
        };
        getHandler().postDelayed(pressRunnable, holdTime);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_widget_camera_button, this);
        lockDrawable = ContextCompat.getDrawable(getContext(), R.drawable.common_icon_camera_bt_lock);
        lockedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.common_icon_camera_bt_locked);
        lockIcon = (AppCompatImageView) findViewById(R.id.iv_lock);
        cameraIcon = (AppCompatImageView) findViewById(R.id.iv_camera);
        progressBar = (CircleProgressBar) findViewById(R.id.cpb);
        shadowView = findViewById(R.id.shadow);
        lockView = findViewById(R.id.lock);
        lockBgView = findViewById(R.id.bg_lock);
    }


    private boolean isWithinTouchSlop(MotionEvent event) {
        return Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop;
    }


    /**
     * Runs from the delayed press runnable. It acts only if state is still 0 and a listener is
     * set, then moves to 2 and also sets lastState, so the next touch event does not scale the bar
     * up a second time.
     */
    private void enterPressState(MotionEvent event) {
        if (state == 0 && pressListener != null) {
            if (state == 2) {
                return;
            }
            state = 2;
            lastState = state;
            cameraIcon.setVisibility(VISIBLE);
            lockIcon.setVisibility(VISIBLE);
            animateScale(true);
            updateIconVisibility(event);
            updateLockVisibility(event);
            Log.v("dujun", "state: " + state);
            pressListener.onStateChanged(state);
        }
    }

    private void onSlideUpdate(ValueAnimator animation) {
        // Each frame slides the lock background left by this fraction of slideDistance and shrinks
        // the camera icon by the same amount; at 0.5 it is halfway and the icon is at half scale.
        slideFraction = (float) animation.getAnimatedValue();
        // Vibrates once the slide fully arrives, and only when it was heading toward locked.
        if (slideFraction == 1f && locked) {
            vibrate();
        }
        if (slideDistance == 0) {
            // This is the shift that centres the lock background over the lock icon. With the
            // background's left edge at 200 and width 80, and the icon's left edge at 100 and
            // width 40, the shift is 100 + 20 = 120.
            slideDistance = lockBgView.getLeft() - lockIcon.getLeft() + (lockBgView.getWidth() - lockIcon.getWidth()) / 2;
        }
        lockBgView.setTranslationX(-slideFraction * slideDistance);

        cameraIcon.setScaleX(1f - slideFraction);
        cameraIcon.setScaleY(1f - slideFraction);
    }

    private void onScaleUpdate(ValueAnimator animation) {
        scale = (float) animation.getAnimatedValue();
        progressBar.setScale(scale, scale);
    }

    /**
     * In state 2 the camera icon shows only while the finger is inside the bar. In state 4 the
     * shadow and lock show. In state 8 or any other state all three are hidden.
     */
    private void updateIconVisibility(MotionEvent event) {
        if (state == 2) {
            if (isInProgressBounds(event)) {
                cameraIcon.setVisibility(VISIBLE);
            } else {
                cameraIcon.setVisibility(INVISIBLE);
            }
            shadowView.setVisibility(INVISIBLE);
            lockView.setVisibility(INVISIBLE);
        } else if (state == 4) {
            cameraIcon.setVisibility(INVISIBLE);
            shadowView.setVisibility(VISIBLE);
            lockView.setVisibility(VISIBLE);
        } else if (state == 8) {
            cameraIcon.setVisibility(INVISIBLE);
            shadowView.setVisibility(INVISIBLE);
            lockView.setVisibility(INVISIBLE);
        } else {
            cameraIcon.setVisibility(INVISIBLE);
            shadowView.setVisibility(INVISIBLE);
            lockView.setVisibility(INVISIBLE);
        }
    }

    private void animateScale(boolean bigger) {
        if (bigger) {
            // Skips when the scale already equals the target, so a repeated request does not
            // restart the animator.
            if (scale == 1.2f) {
                return;
            }
            animateScaleTo(scale, 1.2f);
        } else {
            if (scale == 1f) {
                return;
            }
            animateScaleTo(scale, 1f);
        }
    }

    private void updateLockVisibility(MotionEvent event) {
        // The lock background shows and slides only during a MOVE in state 2. Any other action or
        // state hides it without reversing the slide.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (state == 2) {
                if (isInLockArea(event)) {
                    lockBgView.setVisibility(VISIBLE);
                    animateLock(true);
                } else {
                    animateLock(false);
                }
            } else {
                lockBgView.setVisibility(INVISIBLE);
            }
        } else {
            lockBgView.setVisibility(INVISIBLE);
        }
    }

    private void animateLock(boolean lock) {
        // Returns early when the slide already heads to the requested side, so repeated MOVE
        // events do not restart it.
        if (locked == lock) {
            return;
        }
        locked = lock;
        if (lockAnimator != null && lockAnimator.isRunning()) {
            lockAnimator.cancel();
        }
        if (lockAnimator == null) {
            lockAnimator = new ValueAnimator();
            // One animator and one shared listener are reused for every slide.
            lockAnimator.addUpdateListener(updateListener);
        }
        if (lock) {
            //播放0到1
            lockAnimator.setFloatValues(slideFraction, 1f);
            // The duration scales with the distance left, so the speed stays constant; if a full
            // slide takes 200 ms, starting from 0.5 plays for 100 ms.
            lockAnimator.setDuration((long) (lockDuration - slideFraction * lockDuration));
        } else {
            //播放 1到0
            lockAnimator.setFloatValues(slideFraction, 0f);
            lockAnimator.setDuration((long) (slideFraction * lockDuration));
        }
        lockAnimator.start();
    }

    private void animateScaleTo(float from, float to) {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        if (scaleAnimator == null) {
            scaleAnimator = new ValueAnimator();
            scaleAnimator.addUpdateListener(animation -> {
                onScaleUpdate(animation);
            });
        }
        scaleAnimator.setFloatValues(from, to);
        // 2000 ms per unit of scale change: 1 to 1.2 takes 400 ms, and a partial step takes
        // proportionally less.
        scaleAnimator.setDuration((long) (Math.abs(from - to) * 2000f));
        scaleAnimator.start();
    }

    private boolean isInProgressBounds(MotionEvent event) {
        // Edges count as inside.
        return event.getX() >= progressBar.getLeft() && event.getX() <= progressBar.getRight()
                && event.getY() >= progressBar.getTop() && event.getY() <= progressBar.getBottom();
    }

    private boolean isInLockArea(MotionEvent event) {
        // Only x matters: any point at or left of the lock icon's right edge counts, at any
        // height.
        return event.getX() <= lockIcon.getRight();
    }

    /**
     * 触发一次短震动
     */
    private void vibrate() {
        // Failures are only printed, so a missing vibrator service or permission does not break
        // touch handling.
        try {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);//震动的服务
            vibrator.vibrate(20);//直接设置震动时间即可 单位是毫秒
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the animator stops further scale frames after detach; animateScaleTo builds a
        // new one if the view is used again.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A RecordListener can veto every touch event before anything else runs.
        if (recordListener != null && !recordListener.canRecord()) {
            return false;
        }
        // Multi-touch events, and all events once state is 8, are ignored.
        if (event.getPointerCount() > 1 || state == 8) {
            return false;
        }
        if (!usable) {
            // While unusable, only an up inside the bar reports anything, and it reports code 15.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (pressListener != null && isInProgressBounds(event)) {
                    pressListener.onStateChanged(15);
                }
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Only a down inside the progress bar starts a gesture; returning false refuses
                // the rest of it.
                if (!isInProgressBounds(event)) {
                    return false;
                }
                schedulePress(event);
                pressTime = System.currentTimeMillis();
                // A new down during a locked recording (state 4) ends it with 8; any other down
                // restarts at 0.
                if (state == 4) {
                    state = 8;
                } else {
                    state = 0;
                }
                if (pressListener != null) {
                    Log.v("dujun", "state: " + state);
                    pressListener.onStateChanged(state);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move cancels the pending hold runnable, so from here on a hold is detected
                // from the elapsed time.
                getHandler().removeCallbacks(pressRunnable);
                if (!prepared) {
                    return true;
                }
                if (isInProgressBounds(event)) {
                    // Inside the bar, a press older than holdTime becomes recording (2), and a
                    // recording older than totalProgress ms ends (8).
                    if (state == 0 && System.currentTimeMillis() - pressTime > holdTime) {
                        state = 2;
                        lockIcon.setVisibility(VISIBLE);
                    } else if (state == 2 && System.currentTimeMillis() - pressTime > totalProgress) {
                        lockIcon.setVisibility(INVISIBLE);
                        state = 8;
                    }
                    if (pressListener != null && lastState != state) {
                        Log.v("dujun", "state: " + state);
                        pressListener.onStateChanged(state);
                    }
                }
                // The lock icon shows its locked image whenever the finger is in the lock area, in
                // any state.
                if (isInLockArea(event)) {
                    lockIcon.setImageDrawable(lockedDrawable);
                } else {
                    lockIcon.setImageDrawable(lockDrawable);
                }
                break;
            case MotionEvent.ACTION_UP:
                getHandler().removeCallbacks(pressRunnable);
                // The bar shrinks back to scale 1 on every up.
                animateScaleTo(scale, 1f);
                if (!prepared) {
                    return true;
                }
                if (state == 0) {
                    // A tap that is shorter than holdTime and stays within touchSlop takes a photo
                    // (1). For example, if holdTime were 500 ms, a release after 150 ms and 4 px
                    // away would count.
                    if (System.currentTimeMillis() - pressTime < holdTime && isWithinTouchSlop(event)) {
                        state = 1;
                    } else {
                        // A long or moved press that never reached 2 ends as 8 if released over
                        // the bar or the lock area. Released elsewhere, it resets to -1 and clears
                        // prepared until setPrepared(true) is called.
                        if (isInProgressBounds(event) || isInLockArea(event)) {
                            state = 8;
                        } else {
                            setPrepared(false);
                            state = -1;
                        }
                    }
                } else if (state == 2) {
                    // Releasing a recording over the lock area locks it (4), so it continues
                    // without the finger; releasing elsewhere stops it (8).
                    if (isInLockArea(event)) {
                        state = 4;
                    } else {
                        state = 8;
                    }
                }
                if (pressListener != null) {
                    Log.v("dujun", "state: " + state);
                    pressListener.onStateChanged(state);
                }
                lockIcon.setVisibility(INVISIBLE);
                break;
            default:
                if (!prepared) {
                    return true;
                }
                break;
        }
        // The bar grows on the 0 to 2 step and shrinks on the 2 to 4 step. lastState is then
        // updated before the views are redrawn from the new state.
        if (state == 2 && lastState == 0) {
            animateScale(true);
        } else if (state == 4 && lastState == 2) {
            animateScale(false);
        }
        lastState = state;
        updateIconVisibility(event);
        updateLockVisibility(event);
        return true;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setPressListener(PressListener pressListener) {
        this.pressListener = pressListener;
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
        // Each call whose progress reaches a positive total reports 8; a total of 0 turns this
        // off.
        if (pressListener != null && totalProgress > 0 && progress >= totalProgress) {
            state = 8;
            Log.v("dujun", "state: " + state);
            pressListener.onStateChanged(state);
        }
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setTotalProgress(float totalProgress) {
        this.totalProgress = totalProgress;
        progressBar.setTotalProgress(totalProgress);
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public CameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Receives -1, 0, 1, 2, 4, 8, and 15 from the unusable tap.
     */
    public interface PressListener {
        void onStateChanged(int state);
    }

    public interface RecordListener {
        boolean canRecord();
    }
}
