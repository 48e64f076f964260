package vchat.common.widget;

import android.content.Context;

import com.kevin.core.rxtools.RxTools;

import rx.Subscriber;

/**
 * A live stream's preview in a list: it plays for a short while from its first frame, then stops
 * and tells its listener, which covers it.
 */
public class LiveFaceVideoView extends QttVideoView {
    /** How long a preview plays, in seconds. */
    private static final int PREVIEW_SECONDS = 10;

    private String playUrl;
    private ILiveFaceVideoActon listener;
    private Subscriber countDown;

    public interface ILiveFaceVideoActon {
        void onCountDownFinished();
    }

    public LiveFaceVideoView(Context context) {
        super(context);
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /** Plays another stream from its start. */
    public void setNewUrl(String url) {
        cancelCountDown();
        playUrl = url;
        stop();
        setVideoUrl(url);
        prepare(false);
    }

    public void setListener(ILiveFaceVideoActon listener) {
        this.listener = listener;
    }

    @Override
    protected void onFirstFrame() {
        super.onFirstFrame();
        cancelCountDown();
        countDown = RxTools.countDown(PREVIEW_SECONDS, new RxTools.IRxCountDown() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTick(int seconds) {
            }

            @Override
            public void onComplete() {
                stop();
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void destroy() {
        cancelCountDown();
        super.destroy();
    }

    private void cancelCountDown() {
        if (countDown != null) {
            countDown.unsubscribe();
            countDown = null;
        }
    }
}
