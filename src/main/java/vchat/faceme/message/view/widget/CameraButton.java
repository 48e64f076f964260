/*
 * Turns presses on the inner progress ring into integer state codes and reports them through
 * PressListener. A DOWN inside the ring enters state 0 and schedules a 10 ms check that promotes
 * the press to 2 and animates the ring's scale up to 1.2. MOVE and UP cancel that check; UP
 * animates the scale back and resolves the press to 1, 8 or -1. setProgress reports 8 once
 * progress reaches the total. The touch handler, the delayed check and setProgress all share state
 * and lastState, and lastState keeps the scale-up and the MOVE callbacks tied to real state
 * changes.
 */
package vchat.faceme.message.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import vchat.common.widget.CircleProgressBar;
import vchat.faceme.message.R;

public class CameraButton extends ConstraintLayout {
    private CircleProgressBar progressBar;
    private AppCompatImageView iconView;
    private View shadowView;
    private float totalProgress;
    private PressListener pressListener;
    private boolean usable = true;
    private boolean prepared = true;
    private ValueAnimator scaleAnimator;
    /**
     * Current press code, also read by the delayed check. The values assigned in this class are
     * -1, 0, 1, 2 and 8.
     */
    private int state = -1;
    /**
     * Holds the state at the end of the previous handled event. Comparing it with state detects
     * transitions, so work such as the scale-up happens only once per change.
     */
    private int lastState = -1;
    /**
     * Wall-clock time of the last DOWN inside the ring. It is used for the 10 ms tap threshold
     * and, during MOVE, is compared against totalProgress as a millisecond count.
     */
    private long pressTime = 0;
    private float scale = 1.0f;
    private boolean pendingFlag = false;
    private float dragOffset = .0f;
    private Runnable pressRunnable;

    public CameraButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface PressListener {
        void onPressStateChanged(int pressState);
    }

    /**
     * The check runs 10 ms after ACTION_DOWN; if no MOVE or UP removes it first, the press is
     * promoted to holding.
     */
    private void postPressCheck(MotionEvent event) {
        // The framework recycles the dispatched event after the call returns, so the delayed check
        // needs its own copy.
        final MotionEvent copy = MotionEvent.obtain(event);
        pressRunnable = () -> {
            handleLongPress(copy);
            copy.recycle();
        };
        getHandler().postDelayed(pressRunnable, 10);
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.me_camera_button, this);
        iconView = findViewById(R.id.iv_camera);
        progressBar = findViewById(R.id.cpb);
        shadowView = findViewById(R.id.shadow);

    }

    /**
     * Acts only if the press is still in state 0 and a listener exists. Setting lastState to 2
     * here stops onTouchEvent from starting the scale-up a second time.
     */
    private void handleLongPress(MotionEvent event) {
        if (state == 0 && pressListener != null) {
            if (state == 2) return;
            state = 2;
            lastState = state;
            scaleTo(true);
            updateShadow(event);
            pressListener.onPressStateChanged(state);
        }
    }

    /**
     * Each animation frame passes the scale to the ring. The ring's setScale shrinks its stroke to
     * match, so only its size appears to change.
     */
    private void onScaleUpdate(ValueAnimator animator) {
        scale = (float) animator.getAnimatedValue();
        progressBar.setScale(scale, scale);
    }

    /**
     * The shadow is visible only in state 4; every other state hides it.
     */
    private void updateShadow(MotionEvent event) {
        if (state == 2) {
            isTouchInsideProgress(event);
            shadowView.setVisibility(View.INVISIBLE);
        } else if (state == 4) {
            shadowView.setVisibility(VISIBLE);
        } else if (state == 8) {
            shadowView.setVisibility(View.INVISIBLE);
        } else {
            shadowView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Skips the animation when the scale already equals the target. The animator finishes exactly
     * on its end value, so the exact float comparison matches after a completed run.
     */
    private void scaleTo(boolean scaleUp) {
        boolean shouldStart;
        if (scaleUp) {
            shouldStart = scale != 1.2f;
            if (shouldStart) {
                animateScale(scale, 1.2f);
            }
        } else {
            shouldStart = scale != 1.0f;
            if (shouldStart) {
                animateScale(scale, 1.0f);
            }
        }

    }

    private void animateScale(float startScale, float endScale) {
        // A running animation is cancelled so the new one starts from the current scale instead of
        // jumping.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }

        // The animator is created lazily with a single update listener and reused afterwards.
        if (scaleAnimator == null) {
            scaleAnimator = new ValueAnimator();
            scaleAnimator.addUpdateListener(this::onScaleUpdate);
        }
        scaleAnimator.setFloatValues(startScale, endScale);
        // The duration is 2000 ms per unit of scale: 1.0 to 1.2 takes 400 ms, and 1.1 back to 1.0
        // takes 200 ms.
        scaleAnimator.setDuration((long) (Math.abs(startScale - endScale) * 2000));
        scaleAnimator.start();
    }

    /**
     * Event coordinates are relative to this layout, and the child's edges are in the same
     * coordinates, so they compare directly; the edges count as inside.
     */
    private boolean isTouchInsideProgress(MotionEvent event) {
        return event.getX() >= progressBar.getLeft() && event.getX() <= progressBar.getRight()
                && event.getY() >= progressBar.getTop() && event.getY() <= progressBar.getBottom();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from pushing scale values to the ring after detach. A new animator is
        // created on the next animateScale.
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch and state 8 are refused. Returning false does not consume the event, so a
        // refused DOWN gets no further events in that gesture.
        if (event.getPointerCount() > 1 || state == 8) {
            return false;
        }
        // When not usable, every event is consumed without changing state, and only an UP inside
        // the ring reports code 15.
        if (!usable) {
            if (event.getAction() == MotionEvent.ACTION_UP && pressListener != null && isTouchInsideProgress(event)) {
                pressListener.onPressStateChanged(15);
            }
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN outside the ring leaves the state unchanged, but the event is still
                // consumed at the end.
                if (isTouchInsideProgress(event)) {
                    postPressCheck(event);
                    pressTime = System.currentTimeMillis();
                    // A new DOWN while in state 4 resolves straight to 8.
                    if (state == 4) {
                        state = 8;
                    } else {
                        state = 0;
                    }
                    if (pressListener != null) {
                        pressListener.onPressStateChanged(state);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move cancels the pending promotion. The MOVE path below promotes instead
                // once more than 10 ms have passed.
                getHandler().removeCallbacks(pressRunnable);
                if (!prepared) {
                    return true;
                }
                if (isTouchInsideProgress(event)) {
                    // For example, with totalProgress 15000, a MOVE arriving more than 15 s after
                    // the DOWN switches a held press to 8.
                    if (state == 0 && System.currentTimeMillis() - pressTime > 10) {
                        state = 2;
                    } else if (state == 2) {
                        if (System.currentTimeMillis() - pressTime > totalProgress) {
                            state = 8;
                        }
                    }
                    // On MOVE the listener hears only real changes. DOWN and UP report the state
                    // unconditionally.
                    if (pressListener != null && lastState != state) {
                        pressListener.onPressStateChanged(state);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                getHandler().removeCallbacks(pressRunnable);
                // The scale always returns to 1.0 on UP, even when the press is not prepared.
                animateScale(scale, 1.0f);
                if (!prepared) return true;
                // Released within 10 ms is a tap (1). A later release outside the ring cancels,
                // sets state to -1 and clears prepared. A later release inside the ring ends with
                // 8.
                if (state == 0) {
                    if ((System.currentTimeMillis() - pressTime) < 10) {
                        state = 1;
                    } else {
                        if (!isTouchInsideProgress(event)) {
                            setPrepared(false);
                            state = -1;
                        } else {
                            state = 8;
                        }
                    }
                } else if (state == 2) {
                    state = 8;
                }
                if (pressListener != null) {
                    pressListener.onPressStateChanged(state);
                }
                break;
            default:
                if (!prepared) return true;
                break;
        }
        // A promotion made by MOVE (0 to 2) starts the scale-up here. A promotion made by the
        // delayed check has already set lastState to 2, so it does not run again.
        if (state == 2 && lastState == 0) {
            scaleTo(true);
        } else if (state == 4 && lastState == 2) {
            scaleTo(false);
        }
        lastState = state;
        updateShadow(event);
        return true;
    }

    /**
     * While false, MOVE, UP and other actions are consumed without changing state, although DOWN
     * is still handled.
     */
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setPressListener(PressListener pressListener) {
        this.pressListener = pressListener;
    }

    /**
     * Once progress reaches a positive total, every call reports 8 again, not only the first. For
     * example, with total 15000 and progress 15000, it reports 8.
     */
    public void setProgress(float progress) {
        progressBar.setProgress(progress);
        if (pressListener != null && totalProgress > 0 && progress >= totalProgress) {
            state = 8;
            pressListener.onPressStateChanged(state);
        }

    }

    public void setTotalProgress(float totalProgress) {
        this.totalProgress = totalProgress;
        progressBar.setTotalProgress(totalProgress);
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }
}
