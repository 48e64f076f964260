package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin's AppLovinInterstitialAd (the ad service can't run here): create gives a
 * dialog that shows nothing real. showAndRender reports adDisplayed, videoPlaybackBegan,
 * videoPlaybackEnded (100% viewed, fully watched) and adHidden to the listeners set, on the main
 * thread.
 */
public class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new Dialog();
    }

    private static class Dialog implements AppLovinInterstitialAdDialog {

        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdVideoPlaybackListener videoPlaybackListener;

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
            // nothing is shown, so nothing is ever clicked
        }

        @Override
        public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            videoPlaybackListener = listener;
        }

        @Override
        public void showAndRender(AppLovinAd ad) {
            AppLovinAdDisplayListener display = displayListener;
            AppLovinAdVideoPlaybackListener video = videoPlaybackListener;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (display != null) {
                    display.adDisplayed(ad);
                }
                if (video != null) {
                    video.videoPlaybackBegan(ad);
                    video.videoPlaybackEnded(ad, 100, true);
                }
                if (display != null) {
                    display.adHidden(ad);
                }
            });
        }
    }
}
