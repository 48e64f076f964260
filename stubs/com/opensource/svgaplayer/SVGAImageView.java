// Stand-in for the SVGA player (com.opensource.svgaplayer, not served; a renderer): SVGAImageView.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Plays an SVGAVideoEntity. The stand-in draws nothing: a started animation runs its loops at
 * once on the main thread and tells the callback it finished; loops of 0 or less play until the
 * view is started again.
 */
public class SVGAImageView extends ImageView {

    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    private int playCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(@Nullable SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    @Nullable
    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(@Nullable SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        animating = true;
        int play = ++playCount;
        if (loops <= 0) {
            return;
        }
        mainHandler.post(() -> {
            if (!animating || play != playCount) {
                return;
            }
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        });
    }

    public void stopAnimation() {
        animating = false;
        playCount++;
    }

    public void stepToFrame(int frame, boolean andPlay) {
        if (andPlay) {
            startAnimation();
        }
    }
}
