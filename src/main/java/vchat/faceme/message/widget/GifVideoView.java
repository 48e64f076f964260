/*
 * Video view whose stop only runs this class's empty pause and then tells an optional listener
 * that the GIF has completed. notifyComplete is the entry point for that path.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;

import vchat.common.widget.QttVideoView;

public class GifVideoView extends QttVideoView {

    IGifVideoView listener;

    public GifVideoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        setPlayerListeners();
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initializers.
        onInitialized();
    }

    private void setPlayerListeners() {
    }

    /**
     * 在setPlayerListeners之后调用
     */
    public void onInitialized() {
    }

    public void notifyComplete() {
        stop();
    }

    public void setGifPlayListener(final IGifVideoView listener) {
        this.listener = listener;
    }


    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        pause();
        // With no listener set, stop just ends silently.
        if (listener != null) {
            listener.onGifCompleted();
        }
    }

    public interface IGifVideoView {
        void onGifCompleted();
    }
}
