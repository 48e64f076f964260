/*
 * Wraps a QttExtendVideoView player with a cover image and a Lottie loading animation that repeats
 * forever, and turns the player's callbacks into a small playback state machine. The flags paused,
 * stopped, prepared and pendingPlay are shared between the public controls (prepare, startPlay,
 * pause, resume, stop) and the listeners registered in setPlayerListeners. Those listeners update
 * the flags, toggle the loading view and cover, call protected hooks for subclasses and forward
 * events to an optional IVideoPlayer. A caller sets the URL with setVideoUrl before prepare, and
 * playback then begins in onPrepared, either automatically or because startPlay was called early.
 */
package vchat.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.utils.LogUtil;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.utils.IQkmPlayer;

import vchat.common.R;

public class QttVideoView extends FrameLayout {

    /**
     * Stays visible over the player until the first rendered frame, when onRenderStart hides it.
     */
    public FaceImageView cover;
    AppCompatImageView playButton;
    QttExtendVideoView videoPlayer;
    /**
     * Set true by the prepare info event and false by onPrepared; stop does not reset it.
     */
    protected boolean preparing;
    LottieAnimationView loadingView;
    /**
     * Read by prepare and handed to QkmPreload, so it must be set before prepare is called.
     */
    String videoUrl;

    protected String thumbnailUrl;
    /**
     * True when playback should stay paused; pause sets it even before preparation finishes, so
     * onPrepared will not auto-start.
     */
    boolean paused = false;
    /**
     * Set by stop; while it is true, pause on an unprepared player leaves paused untouched.
     */
    boolean stopped = false;
    boolean prepared = false;
    /**
     * Read only through shouldAutoPlay, which subclasses can override.
     */
    boolean autoPlay = true;
    /**
     * Set when startPlay runs before the player is prepared; onPrepared starts playback for it and
     * then clears it.
     */
    boolean pendingPlay = false;
    /**
     * Last volume set through setAudioVolume; setMute(false) restores it after a mute.
     */
    float audioVolume = 1.0f;

    /**
     * May be null; every callback checks it before forwarding.
     */
    IVideoPlayer playerListener = null;

    public QttVideoView(@NonNull Context context) {
        this(context, null);
    }

    public QttVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QttVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view, configures the player and only then attaches the
     * listeners, so no callback can arrive before the listeners are set.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_qttvideo, this);
        cover = (FaceImageView) view.findViewById(R.id.thumbnail);
        playButton = (AppCompatImageView) view.findViewById(R.id.video_play_btn);
        videoPlayer = (QttExtendVideoView) view.findViewById(R.id.qtt_video_player);
        loadingView = (LottieAnimationView) view.findViewById(R.id.loading_view);

        videoPlayer.setVisibility(View.VISIBLE);
        loadingView.setScale(0.5f);
        loadingView.setAnimation("pulltorefresh_animation.json");
        // repeat forever
        loadingView.setRepeatCount(ValueAnimator.INFINITE);

        // QkmInitPlayer ends the chain after every option is set; getAspectRatio and getPlayerMode
        // are called from the superclass constructor, so overrides must not rely on subclass
        // fields.
        videoPlayer.QkmSetVerion(15)
                .QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(getAspectRatio())
                .QkmSetLoop(false)
                .QkmSetLogLevel(6)
                .QkmSetVolume(1.0f)
                .QkmSetPlayerMode(getPlayerMode())
                .QkmInitPlayer();

        setPlayerListeners();
        playButton.setVisibility(View.GONE);
        videoPlayer.setKeepScreenOn(true);
    }

    private void setPlayerListeners() {
        // On an error the outside listener runs first, then stop() resets the player and clears
        // every state flag, and only then does onPlayerError run, with 0 for extra and msg.
        videoPlayer.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int ret) {
                LogUtil.debug("qtt_player", "错误 code:" + ret);
                if (null != playerListener) {
                    playerListener.onError(ret);
                }
                // stop clears every flag, resets the player and hides the loading view, so prepare
                // must run again before anything can play.
                stop();
                QttVideoView.this.onPlayerError(ret, 0, 0);
            }
        });

        videoPlayer.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onBufferingUpdate(int i) {

            }

            @Override
            public void onBufferingEnd(int ret) {
                LogUtil.debug("qtt_player", "onBufferingEnd");
                if (null != playerListener) {
                    playerListener.onBufferingEnd();
                }
                // shouldShowLoading returns true here, but subclasses can turn the loading view
                // off for every callback.
                if (shouldShowLoading()) {
                    hideLoading();
                }
            }

            @Override
            public void onBufferingStart(int ret) {
                LogUtil.debug("qtt_player", "onBufferingStart");
                if (null != playerListener) {
                    playerListener.onBufferingStart();
                }
                if (shouldShowLoading()) {
                    showLoading();
                }
            }

            @Override
            public void onSeekStart(int ret) {

            }

            @Override
            public void onSeekLoadComplete(int ret) {

            }

            @Override
            public void onCompletion(boolean completed, int ret) {
                LogUtil.debug("qtt_player", "onCompletion");
                // The completion hook runs before the listener; no flag changes, so prepared stays
                // true and a later startPlay calls QkmStart directly.
                QttVideoView.this.onPlayerCompletion();
                if (null != playerListener) {
                    playerListener.onComplete();
                }

            }

            @Override
            public void onVideoSizeChanged(int width, int heigth, int sar_num, int sar_den) {

            }

            @Override
            public void onReportPlayData(QkmPlayData kmPlayData) {

            }

            @Override
            public void onReplay(boolean isReplay) {

            }

            @Override
            public void onPrepared() {
                LogUtil.debug("qtt_player", "onPrepared:");
                QttVideoView.this.onPlayerPrepared();
                preparing = false;
                prepared = true;
                if (shouldShowLoading()) {
                    hideLoading();
                }
                // With autoPlay on and no pause requested, playback starts at once; after an early
                // pause, it starts only if startPlay ran later and set pendingPlay.
                if (shouldAutoPlay() && !paused) {
                    startPlay();
                } else if (pendingPlay) {
                    startPlay();
                }

                if (null != playerListener) {
                    playerListener.onPrepared();
                }
                // Cleared whichever branch ran, so a queued startPlay applies to one preparation
                // only.
                pendingPlay = false;
            }

            @Override
            public void onInfo(int what) {
                if (what == 12) {
                    //The player is preparing
                    LogUtil.debug("qtt_player", "QKM_MEDIA_INFO_PREPARE");
                    // Marks the player as not ready so that startPlay queues instead of calling
                    // QkmStart.
                    preparing = true;
                    prepared = false;
                    if (shouldShowLoading()) {
                        showLoading();
                    }
                }
            }

            @Override
            public void onRenderStart() {
                QttVideoView.this.onFirstFrame();
                LogUtil.debug("qtt_player", "firstFrameShow");
                // The cover is hidden only once a frame is really drawn, so the thumbnail bridges
                // the gap after prepare.
                cover.setVisibility(GONE);
                if (shouldShowLoading()) {
                    hideLoading();
                }
                if (null != playerListener) {
                    playerListener.onFirstFrame();
                }
            }

        });
    }

    private void showLoading() {
        loadingView.playAnimation();
        loadingView.setVisibility(VISIBLE);
    }


    private void hideLoading() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(GONE);
    }

    /**
     * Override point; onPrepared and prepare consult it instead of reading autoPlay directly.
     */
    protected boolean shouldAutoPlay() {
        return autoPlay;
    }

    /**
     * 销毁播放器
     */
    public void destroy() {
        LogUtil.debug("qtt_player", "destroy");
        // Only releases the player; the state flags are left as they were.
        if (videoPlayer != null) {
            videoPlayer.QkmRelease();
        }
    }

    /**
     * Hide the cover image
     */
    public void hideCover() {
        cover.setVisibility(View.GONE);
    }

    /**
     * Get the cover image view
     *
     * @return cover image view
     */
    public FaceImageView getCover() {
        return cover;
    }

    /**
     * Get the video playing url
     *
     * @return video palying url
     */
    public String getCurrentUrl() {
        return videoUrl;
    }

    /**
     * Return the video playing state
     *
     * @return true the player is paused
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Return the video playing state
     *
     * @return true the player is playing
     */
    public boolean isPlaying() {
        // Asks the player directly, so it can be false while paused is also false, for example
        // before preparation.
        return videoPlayer.QkmIsPlaying();
    }

    /**
     * Enable the player voice
     *
     * @param mute true, mute, false, unmute
     */
    public void setMute(boolean mute) {
        LogUtil.debug("qtt_player", "mute:" + mute);
        // Muting sets the volume to 0 as well, and unmuting restores audioVolume instead of full
        // volume.
        if (mute) {
            videoPlayer.QkmMute();
            videoPlayer.QkmSetVolume(0f);
        } else {
            videoPlayer.QkmUnMute();
            videoPlayer.QkmSetVolume(audioVolume);
        }
    }

    /**
     * Called when the player reports an error
     *
     * @param what  the error code
     * @param extra extra info, 0 here
     * @param msg   extra info, 0 here
     */
    protected void onPlayerError(int what, int extra, int msg) {
        LogUtil.debug("qtt_player", "onError");
    }

    /**
     * Pause the player
     */
    public void pause() {
        LogUtil.debug("qtt_player", "pause");
        // Playing: pause it for real. Not prepared and not stopped: only record the pause so that
        // onPrepared does not auto-start. Prepared but idle, or stopped: paused is left alone.
        if (videoPlayer.QkmIsPlaying()) {
            paused = true;
            stopped = false;
            videoPlayer.QkmPause();
        } else if (!prepared && !stopped) {
            paused = true;
        }
        // Also cancels any startPlay that is waiting for preparation.
        pendingPlay = false;
    }

    protected IQkmPlayer.PlayerMode getPlayerMode() {
        return IQkmPlayer.PlayerMode.PLAYER_MODE_MP4;
    }

    /**
     * 在播放之前进行资源准备
     *
     * @param loop whether to loop the video
     */
    public void prepare(boolean loop) {
        // Resets the flags, then asks the player to prepare, rewinds to 0, applies looping and
        // preloads videoUrl; the loading view appears only when auto play is on.
        LogUtil.debug("qtt_player", "prepare:" + videoUrl);
        paused = false;
        prepared = false;
        stopped = false;
        videoPlayer.QkmPrepareAsync();
        videoPlayer.QkmSeekTo(0);
        videoPlayer.QkmSetLoop(loop);
        videoPlayer.QkmPreload(videoUrl, 100);
        if (shouldShowLoading() && shouldAutoPlay()) {
            showLoading();
        }
    }

    protected IQkmPlayer.AspectRatio getAspectRatio() {
        return IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT;
    }

    /**
     * 恢复暂停的视频
     */
    public void resume() {
        LogUtil.debug("qtt_player", "resume");
        // Acts only after a pause; if the player is not prepared yet, clearing paused lets
        // onPrepared auto-start when autoPlay is on.
        if (paused) {
            paused = false;
            if (prepared) {
                videoPlayer.QkmStart();
            }
        }
        // Like pause, this drops any pending startPlay request.
        pendingPlay = false;
    }

    /***
     * 设置音量大小
     *
     * @param volume0to1 the volume, from 0 to 1
     */
    public void setAudioVolume(float volume0to1) {
        // Stored as given and not clamped; a mute-and-unmute cycle restores this value.
        audioVolume = volume0to1;
        videoPlayer.QkmSetVolume(volume0to1);
    }

    /**
     * Set the default image by the resource Id
     *
     * @param resId Image drawable resource id
     */
    public void setCoverDrawable(@DrawableRes int resId) {
        FaceImageView faceImageView = this.cover;
        faceImageView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        faceImageView.loadResource(resId);
    }

    /**
     * Set the default image by the image url
     *
     * @param thumbnail the default image url
     */
    public void setThumbnail(String thumbnail) {
        // Kept in a protected field so subclasses can read the last thumbnail URL.
        thumbnailUrl = thumbnail;
        FaceImageView faceImageView = this.cover;
        faceImageView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        faceImageView.loadImage(thumbnailUrl);
    }

    public void setVideoPlayerListener(IVideoPlayer listener) {
        playerListener = listener;
    }

    /**
     * Set the playing video url
     *
     * @param videoUrl the video url
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Seek to
     *
     * @param position the position to seek to
     */
    public void seekTo(long position) {
        // Passed straight to the player, with no check of the prepared state.
        videoPlayer.QkmSeekTo(position);
    }

    /**
     * Show the cover image
     *
     * @param thumbnail the thumbnail image url
     */
    public void showCover(String thumbnail) {
        // Reloads the image before making the cover visible again.
        setThumbnail(thumbnail);
        cover.setVisibility(View.VISIBLE);
    }

    /**
     * Start playing the video, or play it once it is prepared
     */
    public void startPlay() {
        LogUtil.debug("qtt_player", "startPlay => isPlaying:" + videoPlayer.QkmIsPlaying() + " isPrepared:" + prepared + " mVideoUrl:" + videoUrl);
        // Prepared and idle: start now and clear paused and stopped. Not prepared: queue through
        // pendingPlay and show loading. Prepared and already playing: nothing to do.
        if (!videoPlayer.QkmIsPlaying() && prepared) {
            paused = false;
            stopped = false;
            videoPlayer.QkmStart();
        } else if (!prepared) {
            pendingPlay = true;
            if (shouldShowLoading()) {
                showLoading();
            }
        }
    }

    /**
     * Stop playing and reset the player
     */
    public void stop() {
        LogUtil.debug("qtt_player", "stop");
        paused = false;
        // Flags are cleared before QkmReset so that later calls see the player as unprepared right
        // away.
        stopped = true;
        prepared = false;
        pendingPlay = false;


        videoPlayer.QkmReset();

        // Hidden even when shouldShowLoading returns false.
        hideLoading();
    }

    protected void onPlayerCompletion() {
    }

    protected void onPlayerPrepared() {
    }

    protected void onFirstFrame() {

    }

    /**
     * Override point that gates every show and hide of the loading view except the one in stop.
     */
    public boolean shouldShowLoading() {
        return true;
    }

    public SurfaceView getSurfaceView() {
        // This class exposes no surface; callers must handle null unless a subclass overrides it.
        return null;
    }


    /**
     * onError reaches the listener before the view resets itself, and onPrepared reaches it after
     * the view has decided whether to start playback.
     */
    public interface IVideoPlayer {

        void onPrepared();

        void onError(int code);

        void onBufferingEnd();

        void onBufferingStart();

        void onComplete();

        void onFirstFrame();

    }

}
