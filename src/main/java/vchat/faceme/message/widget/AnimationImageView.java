/*
 * A frame that shows a static image and can play a one-shot SVGA animation over it. playAnimation
 * hides the image, starts loading it, and asks the loader for the animation; the image comes back
 * when playback finishes or when loading fails. showImage just loads the image and shows it.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.kevin.core.imageloader.FaceImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import vchat.common.util.SVGALoader;
import vchat.faceme.message.R;

public class AnimationImageView extends FrameLayout {

    private View rootView;
    private FaceImageView imageView;
    private SVGAImageView svgaImageView;

    public AnimationImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Inflating with this as the parent adds the layout's views as children, so the lookups
        // below resolve.
        rootView = inflate(getContext(), R.layout.room_game_animation_layout, this);

        ButterKnife.bind(rootView, this);

        svgaImageView = rootView.findViewById(R.id.svg_image_view);
        imageView = rootView.findViewById(R.id.image_view);

    }

    /**
     * Unlike playAnimation, this shows the image at once and starts no animation.
     */
    public void showImage(String url) {
        imageView.loadImage(url);
        imageView.setVisibility(VISIBLE);
    }

    public void playAnimation(String svgUrl, String imageUrl) {
        // The static image is hidden before it loads so it does not show while the animation
        // plays. The callback's onFinished(), or onError() if loading fails, makes it visible again.
        imageView.setVisibility(GONE);
        imageView.loadImage(imageUrl);
        // The loader gets the URL, the target view and a loop value of 1. The completion object
        // below handles both outcomes of the load.
        SVGALoader.loadSvgWithLoops(svgaImageView, svgUrl, 1, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
                imageView.setVisibility(VISIBLE);

            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // The parsed video has to be set before startAnimation, which plays whatever item
                // the view holds.
                svgaImageView.setVideoItem(videoItem);
                svgaImageView.startAnimation();
                // Only onFinished does anything; pause, step and repeat events need no handling
                // here.
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        imageView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
            }
        });
    }


}
