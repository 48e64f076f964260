package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Stand-in for Agora's RtcEngine (the RTC engine and its native library can't run here). The app
 * gets one engine per process from create; each create adds its handler to it. The channels are
 * shared by every engine of the process, so a second engine (another user's device, made with
 * createForPeer) sees the app's in the same channel: each engine in a channel is told of the
 * others' joins (onUserJoined) and leaves (onUserOffline), of the first audio and video of each
 * other user once that user sends it (onFirstRemoteAudioFrame, onFirstRemoteVideoDecoded), and of
 * video mutes (onUserMuteVideo) and local audio turned off or on (onUserEnableLocalAudio). An
 * engine sends audio unless it muted or disabled its local audio, and video once video is enabled
 * and not muted. joinChannel reports onJoinChannelSuccess
 * (the given uid, or a random one for 0) and leaveChannel onLeaveChannel with the time spent. All
 * callbacks come on the main thread. No media is captured or carried: renderer views are plain
 * SurfaceViews that show nothing; audio mixing (a local file played into the call), preview,
 * camera, speaker, encoder and log settings are accepted with no effect. The addresses an engine
 * publishes its stream to are kept until removed or the engine leaves its channel. Methods answer
 * 0 for success or a negative error code, as the engine does.
 */
public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int USER_OFFLINE_QUIT = 0;

    private static RtcEngine instance;
    /** Channel name to the engines in it. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /** The handlers told of this engine's events: each create adds its own, as addHandler does. */
    private final List<IRtcEngineEventHandler> handlers = new ArrayList<>();
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean audioEnabled = true;
    private boolean audioMuted;
    private boolean videoEnabled;
    private boolean videoMuted;
    /** Remote uids whose first audio frame / first video frame this engine has reported. */
    private final Set<Integer> heard = new HashSet<>();
    private final Set<Integer> seen = new HashSet<>();
    /** Addresses this engine publishes its stream to. */
    private final Set<String> published = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        addHandler(handler);
    }

    public static synchronized RtcEngine create(Context context, String appId,
                                                IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) {
            instance = new RtcEngine(handler);
        } else {
            instance.addHandler(handler);
        }
        return instance;
    }

    public synchronized void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * The stand-in's own: an engine of another device, for a second user in the same process
     * (tests). It is not the process's engine that create gives.
     */
    public static RtcEngine createForPeer(IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    /** Releases the process's engine; it leaves its channel first. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    /** The uids in a channel, as the service's channel query answers (empty for none). */
    public static List<Integer> usersInChannel(String channelName) {
        List<Integer> uids = new ArrayList<>();
        synchronized (RtcEngine.class) {
            List<RtcEngine> engines = channels.get(channelName);
            if (engines != null) {
                for (RtcEngine e : engines) {
                    uids.add(e.uid);
                }
            }
        }
        return uids;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            channel = channelName;
            joinedAt = SystemClock.elapsedRealtime();
            uid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
            int joinedUid = uid;
            long requestedAt = joinedAt;
            post(h -> h.onJoinChannelSuccess(channelName, joinedUid,
                    (int) (SystemClock.elapsedRealtime() - requestedAt)));
            List<RtcEngine> engines = channels.get(channelName);
            if (engines == null) {
                engines = new ArrayList<>();
                channels.put(channelName, engines);
            }
            for (RtcEngine other : engines) {
                other.post(h -> h.onUserJoined(joinedUid, 0));
                int otherUid = other.uid;
                post(h -> h.onUserJoined(otherUid, 0));
                other.receiveMediaOf(this);
                receiveMediaOf(other);
            }
            engines.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> engines = channels.get(channel);
            engines.remove(this);
            int leftUid = uid;
            for (RtcEngine other : engines) {
                other.heard.remove(leftUid);
                other.seen.remove(leftUid);
                other.post(h -> h.onUserOffline(leftUid, USER_OFFLINE_QUIT));
            }
            if (engines.isEmpty()) {
                channels.remove(channel);
            }
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = engines.size() + 1;
            channel = null;
            heard.clear();
            seen.clear();
            published.clear();
            post(h -> h.onLeaveChannel(stats));
        }
        return 0;
    }

    public int enableVideo() {
        return setVideo(true, videoMuted);
    }

    public int disableVideo() {
        return setVideo(false, videoMuted);
    }

    public int enableLocalAudio(boolean enabled) {
        return setAudio(enabled, audioMuted);
    }

    public int muteLocalAudioStream(boolean muted) {
        return setAudio(audioEnabled, muted);
    }

    public int muteLocalVideoStream(boolean muted) {
        return setVideo(videoEnabled, muted);
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (RtcEngine.class) {
            published.add(url);
        }
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        synchronized (RtcEngine.class) {
            published.remove(url);
        }
        return 0;
    }

    /** The stand-in's own: whether the process's engine publishes its stream to url (tests). */
    public static synchronized boolean isPublishing(String url) {
        return instance != null && instance.published.contains(url);
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return filePath == null || filePath.isEmpty() ? ERR_INVALID_ARGUMENT : 0;
    }

    public int stopAudioMixing() {
        return 0;
    }

    private int setAudio(boolean enabled, boolean muted) {
        synchronized (RtcEngine.class) {
            boolean enableChanged = enabled != audioEnabled;
            audioEnabled = enabled;
            audioMuted = muted;
            int ownUid = uid;
            for (RtcEngine other : others()) {
                if (enableChanged) {
                    other.post(h -> h.onUserEnableLocalAudio(ownUid, enabled));
                }
                other.receiveMediaOf(this);
            }
        }
        return 0;
    }

    private int setVideo(boolean enabled, boolean muted) {
        synchronized (RtcEngine.class) {
            boolean muteChanged = muted != videoMuted;
            videoEnabled = enabled;
            videoMuted = muted;
            int ownUid = uid;
            for (RtcEngine other : others()) {
                if (muteChanged) {
                    other.post(h -> h.onUserMuteVideo(ownUid, muted));
                }
                other.receiveMediaOf(this);
            }
        }
        return 0;
    }

    /** The other engines in this engine's channel (none when not in one). */
    private List<RtcEngine> others() {
        List<RtcEngine> result = new ArrayList<>();
        if (channel != null) {
            for (RtcEngine e : channels.get(channel)) {
                if (e != this) {
                    result.add(e);
                }
            }
        }
        return result;
    }

    /** Reports the first audio and video of a remote engine, once each, when it sends them. */
    private void receiveMediaOf(RtcEngine remote) {
        int remoteUid = remote.uid;
        if (remote.audioEnabled && !remote.audioMuted && heard.add(remoteUid)) {
            post(h -> h.onFirstRemoteAudioFrame(remoteUid, 0));
        }
        if (remote.videoEnabled && !remote.videoMuted && seen.add(remoteUid)) {
            post(h -> h.onFirstRemoteVideoDecoded(remoteUid, 640, 480, 0));
        }
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    private void post(Event event) {
        List<IRtcEngineEventHandler> targets;
        synchronized (this) {
            targets = new ArrayList<>(handlers);
        }
        main.post(() -> {
            for (IRtcEngineEventHandler h : targets) {
                event.deliver(h);
            }
        });
    }
}
