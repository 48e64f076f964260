/*
 * Plays a video from a URL and stops it after a set number of seconds of shown playback, reporting
 * each stage to an optional listener. playUrl prepares the source, onPlayerPrepared starts
 * playback, and onFirstFrame starts an Rx countdown whose ticks compare elapsed seconds with
 * playDuration. countDownSubscriber is shared between the countdown callbacks, startCountDown and
 * resetCountDown.
 */
package vchat.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;
import com.qukan.media.player.utils.IQkmPlayer;

import rx.Subscriber;

import vchat.common.widget.QttVideoView;

/**
 * 播放到设定时长后自动停止的视频view
 */

public class CallVideoView extends QttVideoView {
    /**
     * Static, so a change affects every instance; it sets the countdown length and is the base for
     * working out elapsed seconds in onTick.
     */
    public static int countDownSeconds = 20;
    String playingUrl = "";
    IVideoListener videoListener = null;
    /**
     * Holds the running countdown so a new countdown, a tick that reaches the limit, or
     * resetCountDown can cancel it.
     */
    Subscriber countDownSubscriber;
    /**
     * Seconds of playback allowed before stop; left at 0, the first tick already meets the limit.
     */
    int playDuration;


    public CallVideoView(Context context) {
        this(context, null);
    }

    public CallVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CallVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView() {
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {

        // Cancels any earlier countdown so two timers never run for one view when the first frame
        // is reported again.
        if (countDownSubscriber != null) {
            countDownSubscriber.unsubscribe();
        }

        countDownSubscriber = RxTools.countDown(countDownSeconds, new RxTools.IRxCountDown() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(int minRemainTime) {
                LogUtil.debug("alex_videoplayer", "还剩:" + minRemainTime + "s");

                // 已播放时长达到设定时长时停止
                if (playDuration <= (countDownSeconds - minRemainTime)) {
                    if (countDownSubscriber != null) {
                        countDownSubscriber.unsubscribe();
                    }
                    stop();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                LogUtil.debug("alex_videoplayer", "时间到了关闭播放");
                stop();
            }
        });


    }

    public void resetCountDown() {


        if (countDownSubscriber != null) {
            countDownSubscriber.unsubscribe();
        }

        // Cancelling first keeps a pending tick from calling stop after destroy.
        destroy();

    }

    public void playUrl(String url) {
        LogUtil.info("alex_videoplayer","start play init");
        playingUrl = url;
        setVideoUrl(url);
        // Playback is not started here; onPlayerPrepared calls startPlay() once the source is ready.
        prepare(false);

    }


    @Override
    protected void onFirstFrame() {
        super.onFirstFrame();
        LogUtil.info("alex_videoplayer","显示第一帧了");
        // The countdown starts at the first rendered frame, so time spent preparing is not counted
        // against playDuration.
        startCountDown();
        if(videoListener != null){
            videoListener.onFirstFrame();
        }

    }

    @Override
    protected void onPlayerCompletion() {
        super.onPlayerCompletion();
        LogUtil.info("alex_videoplayer","complete");
        if(videoListener != null){
            videoListener.onComplete();
        }

    }

    @Override
    protected void onPlayerError(int what, int extra, int msg) {
        super.onPlayerError(what, extra, msg);
        LogUtil.info("alex_videoplayer","error");
        // Goes through the overridden stop, so the listener gets onStop as well.
        stop();


    }

    @Override
    protected void onPlayerPrepared() {
        super.onPlayerPrepared();
        LogUtil.info("alex_videoplayer","prepared");
        startPlay();
        if(videoListener != null){
            videoListener.onPrepared();
        }
    }


    @Override
    protected IQkmPlayer.AspectRatio getAspectRatio() {
            return IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public void setVideoListener(IVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void stop(){
        pause();
        if(videoListener != null){
            videoListener.onStop();
        }
    }


    public interface IVideoListener{
        void onPrepared();
        void onFirstFrame();
        void onComplete();
        void onStop();
    }
}
