package com.qukan.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

import java.io.IOException;

/**
 * Stand-in for the maker's QkmPlayerView (its player SDK is never fetched): a view that plays a
 * URL with Android's MediaPlayer on a SurfaceView, fitted or cropped as the aspect ratio says.
 * QkmPreload sets the source and starts preparing (onInfo(12), then
 * onPrepared); QkmPrepareAsync prepares again a source that was stopped. A seek before the source
 * is prepared is applied once it is. The first QkmStart after preparing reports onRenderStart.
 * Errors, including a source that can't be opened, go to the error listener with MediaPlayer's
 * codes. The version, decoder, log level, player mode and setMode settings have no use with
 * MediaPlayer and are ignored.
 */
public class QkmPlayerView extends FrameLayout {

    /** Info code reported when the player starts preparing a source. */
    private static final int QKM_MEDIA_INFO_PREPARE = 12;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    private IQkmPlayer.OnErrorListener errorListener;
    private IQkmPlayer.OnInfoListener infoListener;
    private IQkmPlayer.AspectRatio aspectRatio = IQkmPlayer.AspectRatio.AR_ASPECT_FIT_PARENT;
    private boolean loop;
    private float volume = 1f;
    private boolean muted;
    private String source;
    private boolean preparing;
    private boolean prepared;
    private boolean rendered;
    private long pendingSeek = -1;
    private int videoWidth;
    private int videoHeight;

    public QkmPlayerView(Context context) {
        this(context, null);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public QkmPlayerView QkmSetVerion(int version) {
        return this;
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(IQkmPlayer.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
        return this;
    }

    public QkmPlayerView QkmSetLogLevel(int level) {
        return this;
    }

    public QkmPlayerView QkmSetVolume(float volume) {
        this.volume = volume;
        applyVolume();
        return this;
    }

    public QkmPlayerView QkmSetPlayerMode(IQkmPlayer.PlayerMode mode) {
        return this;
    }

    public void setMode(int mode) {
    }

    public void QkmInitPlayer() {
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onSourcePrepared());
        player.setOnCompletionListener(mp -> {
            if (infoListener != null) {
                infoListener.onCompletion(true, 0);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (infoListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                infoListener.onBufferingStart(0);
            } else if (infoListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                infoListener.onBufferingEnd(0);
            }
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (infoListener != null) {
                infoListener.onBufferingUpdate(percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (infoListener != null) {
                infoListener.onSeekLoadComplete(0);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
            if (infoListener != null) {
                infoListener.onVideoSizeChanged(width, height, 1, 1);
            }
        });
        SurfaceHolder holder = surfaceView.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    /** Sets the source and starts preparing it; preloadSize has no use with MediaPlayer. */
    public void QkmPreload(String url, int preloadSize) {
        QkmInitPlayer();
        if (source != null || preparing || prepared) {
            player.reset();
            preparing = false;
            prepared = false;
        }
        source = url;
        rendered = false;
        try {
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            source = null;
            fail(MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        prepareSource();
    }

    public void QkmPrepareAsync() {
        if (player != null && source != null && !preparing && !prepared) {
            prepareSource();
        }
    }

    public void QkmStart() {
        if (player == null || !prepared) {
            return;
        }
        player.start();
        if (!rendered) {
            rendered = true;
            main.post(() -> {
                if (infoListener != null) {
                    infoListener.onRenderStart();
                }
            });
        }
    }

    public void QkmPause() {
        if (QkmIsPlaying()) {
            player.pause();
        }
    }

    public boolean QkmIsPlaying() {
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void QkmSeekTo(long positionMs) {
        if (player == null || !prepared) {
            pendingSeek = positionMs;
            return;
        }
        if (infoListener != null) {
            infoListener.onSeekStart(0);
        }
        player.seekTo((int) positionMs);
    }

    public void QkmMute() {
        muted = true;
        applyVolume();
    }

    public void QkmUnMute() {
        muted = false;
        applyVolume();
    }

    public void QkmStop() {
        if (player != null && prepared) {
            player.stop();
        }
        prepared = false;
        preparing = false;
    }

    public void QkmReset() {
        if (player != null) {
            player.reset();
        }
        clearSource();
    }

    public void QkmRelease() {
        if (player != null) {
            player.release();
            player = null;
        }
        clearSource();
    }

    private void clearSource() {
        source = null;
        preparing = false;
        prepared = false;
        rendered = false;
        pendingSeek = -1;
        videoWidth = 0;
        videoHeight = 0;
    }

    private void prepareSource() {
        preparing = true;
        if (infoListener != null) {
            infoListener.onInfo(QKM_MEDIA_INFO_PREPARE);
        }
        player.setLooping(loop);
        applyVolume();
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    private void onSourcePrepared() {
        preparing = false;
        prepared = true;
        if (pendingSeek >= 0) {
            player.seekTo((int) pendingSeek);
            pendingSeek = -1;
        }
        if (infoListener != null) {
            infoListener.onPrepared();
        }
    }

    private void fail(int what) {
        preparing = false;
        prepared = false;
        if (errorListener != null) {
            errorListener.onError(what);
        }
    }

    private void applyVolume() {
        if (player != null) {
            float level = muted ? 0f : volume;
            player.setVolume(level, level);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            float scaleX = width / (float) videoWidth;
            float scaleY = height / (float) videoHeight;
            float scale = aspectRatio == IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT
                    ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = surfaceView.getMeasuredWidth();
        int height = surfaceView.getMeasuredHeight();
        int x = (right - left - width) / 2;
        int y = (bottom - top - height) / 2;
        surfaceView.layout(x, y, x + width, y + height);
    }
}
