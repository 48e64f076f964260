package com.kevin.core.imageloader.internal.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.kevin.core.imageloader.FaceImageView;

/**
 * The image of a LoadingPhotoView: reports taps, and keeps a width/height ratio when one is set.
 */
public class PhotoView extends FaceImageView {

    private OnViewTapListener onViewTapListener;
    private float aspectRatio;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
        setClickable(listener != null);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onViewTapListener != null) {
            onViewTapListener.onViewTap(this, event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
        }
    }
}
