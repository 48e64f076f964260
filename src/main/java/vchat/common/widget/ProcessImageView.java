/*
 * Shows an image with an optional play icon and a progress display made of a spinning image and a
 * percentage text. The isVideo XML attribute decides whether the play icon is shown at all.
 * setProgress drives everything else: values strictly between 0 and 100 start the spinner and the
 * text, and other values clear them. While progress is showing, the play icon is hidden, and it
 * returns when progress ends.
 */
package vchat.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.kevin.core.imageloader.FaceImageView;

import vchat.common.R;

public class ProcessImageView extends FrameLayout {
    private FaceImageView contentImage;
    private boolean isVideo = false;
    AppCompatImageView playIcon;
    private ImageView progressImage;
    private RotateAnimation rotateAnim;
    private TextView progressText;

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProcessImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_view_image_process, this, true);
        contentImage = (FaceImageView) view.findViewById(R.id.iv_content);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ProcessImageView, defStyleAttr, 0);
        // The TypedArray is recycled once the attribute has been read.
        isVideo = a.getBoolean(R.styleable.ProcessImageView_isVideo, false);
        a.recycle();
        playIcon = view.findViewById(R.id.iv_play);
        progressImage = (ImageView) view.findViewById(R.id.iv_progress);
        progressText = view.findViewById(R.id.tv_progress);
        // Outside of progress, the play icon's visibility follows isVideo alone.
        if (isVideo){
            playIcon.setVisibility(VISIBLE);
        }else{
            playIcon.setVisibility(GONE);
        }
    }

    private void setProgressVisible(boolean visible){
        if (visible){
            // Visibility changes only on a real transition, so repeated calls in the same state
            // leave the play icon alone. In non-video views the icon stays hidden throughout.
            if (progressText.getVisibility() != VISIBLE){
                progressText.setVisibility(VISIBLE);
                if (isVideo){
                    playIcon.setVisibility(GONE);
                }
            }
        }else{
            if (progressText.getVisibility() != GONE){
                progressText.setVisibility(GONE);
                if (isVideo){
                    playIcon.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void startRotate() {
        if (progressImage != null) {
            progressImage.setVisibility(View.VISIBLE);
            if (rotateAnim == null) {
                // Built once per spinning period: one full turn around the image's centre every
                // 1500 ms, at a linear rate, repeating without end.
                rotateAnim = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                rotateAnim.setDuration(1500);
                rotateAnim.setFillAfter(true);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setRepeatMode(Animation.RESTART);//设置重复模式
                rotateAnim.setRepeatCount(Animation.INFINITE);
            }

            // hasStarted keeps each progress update from restarting the spin at 0°.
            if (!rotateAnim.hasStarted()) {
                progressImage.startAnimation(rotateAnim);
            }
        }
    }

    public void stopRotate() {
        if (rotateAnim != null) {
            rotateAnim.cancel();
            if (progressImage != null && progressImage.getAnimation() != null) {
                progressImage.clearAnimation();
            }
            // The animation is set to null so the next startRotate builds a fresh one. Note that
            // progressImage is hidden here, and startRotate shows it again.
            rotateAnim = null;
        }

        if (progressImage != null) {
            progressImage.setVisibility(View.GONE);
        }
    }


    public FaceImageView getIvContent() {
        return contentImage;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching ends the endless animation and hides the spinner.
        stopRotate();
        super.onDetachedFromWindow();
    }

    public void setPlayImageResource(int resId){
        playIcon.setImageResource(resId);
    }

    public void setPlayViewResource(int resId){
        playIcon.setImageResource(resId);
    }

    public void setProgress(int progress) {
        // Only 1 to 99 counts as in progress. A value of 45 shows "45%" and spins, while 0, 100 or
        // anything outside that range clears and hides the text and stops the spinner.
        boolean process = (progress > 0 && progress < 100);
        if (process) {
            progressText.setText(progress + "%");
            startRotate();
        } else {//默认
            progressText.setText("");
            stopRotate();
        }
        setProgressVisible(process);
    }
}
