/*
 * Wraps the plain AppLovin SDK interstitial in the BaseInterstitialAd state machine (0 loading, 1
 * loaded, 2 failed). A request asks the SDK ad service for the next INTERSTITIAL ad. When an ad is
 * received, it builds a display dialog bound to whichever activity is on top at that moment. show
 * then attaches the display, click and playback listeners and renders the stored ad in that
 * dialog. A received ad with no live top activity is recorded as a load failure, so listeners and
 * analytics treat it the same as an SDK error.
 */
package vchat.common.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.kevin.core.app.AppManager;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

/**
 * 插屏广告对象
 *
 */
public class ALSingleInterstitialAd extends BaseInterstitialAd {

    private AppLovinAd loadedAd;
    private AppLovinInterstitialAdDialog interstitialDialog;

    private void requestAd(Context context) {

        trackLoad(adUnitId);

        // An Activity is demanded even though the request itself only needs a context for the SDK
        // instance; anything else fails the load at once.
        if (!(context instanceof Activity)) {

            state = 2;
            if (listener != null) listener.onAdFailed(adPosition);
            return;

        } else {

            AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

                @Override
                public void adReceived(AppLovinAd ad) {
                    LogUtil.debug("dev_had", "AppLovin single谷歌广告加载成功");
                    // The ad is kept even if the dialog cannot be created below; state 2 then
                    // makes show reject it.
                    loadedAd = ad;

                    // The dialog binds to the activity on top when the ad arrives, not to the
                    // context passed to requestAd.
                    Activity activity = AppManager.getInstance().getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(KlCore.getAppContext()), activity);

                        state = 1;
                        if (listener != null) {
                            listener.onAdLoaded(adPosition);
                        }
                    } else {
                        trackLoadFailure(adUnitId, 2001, "no active activity");
                        state = 2;
                        if (listener != null) listener.onAdFailed(adPosition);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {

                    LogUtil.debug("dev_had", "AppLovin single广告加载错误=》code:" + errorCode);

                    trackLoadFailure(adUnitId, errorCode, "");

                    state = 2;
                    if (listener != null) listener.onAdFailed(adPosition);
                }
            });

        }
    }

    /**
     * Called from show only after the dialog is confirmed non-null, because the dialog exists only
     * after a successful load.
     */
    private void setListeners() {

        interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                if (listener != null) listener.onAdShown(adPosition);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                LogUtil.debug("dev_had", "AppLovin single广告关闭");
                if (listener != null) listener.onAdClosed(adPosition);
            }
        });

        interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                trackClick(adUnitId);
            }
        });

        interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd ad) {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

            }
        });

    }

    @Override
    public void loadAd(Context context) {
        // Clearing both and resetting state makes show report not-ready, and the ad not count as
        // loaded, until the new load calls back.
        loadedAd = null;
        interstitialDialog = null;
        state = 0;
        requestAd(context);
    }

    @Override
    public void setAdListener(InterstitialAdManager.IIntersitialAdListener adListener) {
        listener = adListener;
    }

    @Override
    public boolean show(int AdId) {
        adPosition = AdId;

        if (state == 2) {
            if (listener != null) {
                listener.onAdFailed(adPosition);
            }
            return false;
        }

        // All three must hold: state 1 alone is not enough, because loadAd clears the ad and
        // dialog before the new request completes.
        if (state == 1 && loadedAd != null && interstitialDialog != null) {
            setListeners();
            trackShow(adUnitId);
            interstitialDialog.showAndRender(loadedAd);
            return true;
        }

        if (listener != null) listener.onAdNotReady(adPosition);
        return false;
    }

    /**
     * Unlike loadAd, this leaves any earlier ad and dialog in place while the new request runs.
     */
    @Override
    public void init(Context context, String adId) {
        adUnitId = adId;
        requestAd(context);
    }

    @Override
    public void release() {
        super.release();
    }
}
