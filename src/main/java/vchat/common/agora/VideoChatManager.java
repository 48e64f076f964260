package vchat.common.agora;

import android.content.Context;
import android.view.SurfaceView;

import com.kevin.core.utils.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import vchat.common.R;

/**
 * The engine of one-to-one calls: the call screen creates it with its own event handler, joins
 * the call's channel, and drives camera, microphone, speaker and ringtone through it.
 */
public class VideoChatManager {
    private static final String TAG = "VideoChatManager";
    private static final VideoChatManager instance = new VideoChatManager();

    private RtcEngine engine;
    private IRtcEngineEventHandler handler;

    public static VideoChatManager getInstance() {
        return instance;
    }

    /**
     * Creates the engine with the call screen's handler, microphone on and video on at 640x480
     * portrait (a live show's channel leaves the microphone off).
     */
    public void init(Context context, IRtcEngineEventHandler handler) {
        this.handler = handler;
        try {
            engine = RtcEngine.create(context.getApplicationContext(), context.getString(R.string.agora_app_id), handler);
        } catch (Exception e) {
            LogUtil.error(TAG, "engine not created", e);
            engine = null;
            return;
        }
        engine.enableVideo();
        engine.enableLocalAudio(true);
        engine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * @return 0, or the engine's negative error code; -1 without an engine
     */
    public int joinChannel(String token, String channel, String info, int uid) {
        if (engine == null) {
            return -1;
        }
        return engine.joinChannel(token, channel, info, uid);
    }

    public void leaveChannel() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    public void setupLocalVideo(SurfaceView view) {
        if (engine != null) {
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        }
    }

    public void setupRemoteVideo(SurfaceView view, int uid) {
        if (engine != null) {
            engine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    public void startPreview() {
        if (engine != null) {
            engine.startPreview();
        }
    }

    public void muteLocalAudio(boolean muted) {
        if (engine != null) {
            engine.muteLocalAudioStream(muted);
        }
    }

    public void muteLocalVideo(boolean muted) {
        if (engine != null) {
            engine.muteLocalVideoStream(muted);
        }
    }

    public void switchCamera() {
        if (engine != null) {
            engine.switchCamera();
        }
    }

    public void setSpeakerOn() {
        setEnabled(true);
    }

    public void setSpeakerOff() {
        setEnabled(false);
    }

    /**
     * Routes the call's sound to the loudspeaker (true) or the earpiece (false).
     */
    public void setEnabled(boolean enabled) {
        if (engine != null) {
            engine.setEnableSpeakerphone(enabled);
        }
    }

    /**
     * Plays a ringtone for this side only, over and over until stopRing; the path may name an
     * asset as "/assets/name".
     */
    public void playRing(String path) {
        if (engine != null) {
            engine.startAudioMixing(path, true, false, -1);
        }
    }

    public void stopRing() {
        if (engine != null) {
            engine.stopAudioMixing();
        }
    }

    /** Lets go of the engine and the call screen's handler. */
    public void release() {
        if (engine != null && handler != null) {
            engine.removeHandler(handler);
        }
        engine = null;
        handler = null;
    }
}
