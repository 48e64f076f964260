/*
 * Turns raw touch events into taps and can tie the height to the width. A tap is a gesture that
 * starts with one finger, never moves beyond the touch slop, gets no second finger or cancel, and
 * ends before the long-press timeout; the listener then gets the up position. Every event still
 * goes on to the superclass. A positive ratio, set through setAspectRatio, replaces the height
 * after the superclass has measured.
 */
package com.kevin.core.imageloader.internal.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.kevin.core.imageloader.FaceImageView;

/**
 * The image of a LoadingPhotoView: reports taps, and keeps a width/height ratio when one is set.
 */
public class PhotoView extends FaceImageView {

    private OnViewTapListener onViewTapListener;
    private float aspectRatio;
    private float downX;
    private float downY;
    private boolean tapCandidate;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
        // Clickability matters because onTouchEvent returns the superclass's answer; a plain View
        // that is not clickable refuses ACTION_DOWN and then never gets the UP.
        setClickable(listener != null);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    tapCandidate = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                break;
            case MotionEvent.ACTION_UP:
                if (tapCandidate && onViewTapListener != null
                        && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                    onViewTapListener.onViewTap(this, event.getX(), event.getY());
                }
                tapCandidate = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            // Width 1080 with ratio 1.5 gives height 720; the cast truncates, and the height
            // measure spec is not consulted.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
        }
    }
}
