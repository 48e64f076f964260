package io.agora.rtc;

/**
 * Stand-in for Agora's IRtcEngineEventHandler (the RTC engine can't run here): engine callbacks
 * that do nothing unless overridden. The RtcEngine stand-in calls them on the main thread.
 */
public abstract class IRtcEngineEventHandler {

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserEnableLocalAudio(int uid, boolean enabled) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    /** Statistics of a stay in a channel, reported on leaving it. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
        /** Users in the channel, this one included. */
        public int users;
    }
}
