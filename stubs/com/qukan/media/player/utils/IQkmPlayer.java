package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

/**
 * Stand-in for the maker's IQkmPlayer (its player SDK is never fetched): the player's listeners
 * and settings, as QkmPlayerView takes them.
 */
public interface IQkmPlayer {

    enum AspectRatio {
        /** The video covers the view; what overflows is cut off. */
        AR_ASPECT_FILL_PARENT,
        /** The whole video fits in the view. */
        AR_ASPECT_FIT_PARENT
    }

    enum PlayerMode {
        PLAYER_MODE_MP4,
        PLAYER_MODE_LIVE_FLV
    }

    interface OnErrorListener {
        void onError(int ret);
    }

    interface OnInfoListener {
        void onBufferingUpdate(int percent);

        void onBufferingStart(int ret);

        void onBufferingEnd(int ret);

        void onSeekStart(int ret);

        void onSeekLoadComplete(int ret);

        void onCompletion(boolean completed, int ret);

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void onReportPlayData(QkmPlayData playData);

        void onReplay(boolean isReplay);

        void onPrepared();

        void onInfo(int what);

        void onRenderStart();
    }
}
