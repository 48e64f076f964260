/*
 * Wraps an AppLovin MAX interstitial in the BaseInterstitialAd state machine: state 0 while
 * loading, 1 when loaded, 2 when loading failed. init stores the unit id and starts the first
 * request. loadAd destroys any earlier MaxInterstitialAd, resets state to 0 and requests again.
 * The SDK callbacks set state and forward to the listener using the current adPosition. show
 * reports failure for state 2, shows only when state is 1 and the SDK says ready, and otherwise
 * reports not-ready.
 */
package vchat.common.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.kevin.core.utils.LogUtil;

/**
 * 插屏广告对象
 *
 */
public class ALInterstitialAd extends BaseInterstitialAd {

    private MaxInterstitialAd interstitialAd;

    private void requestAd(Context context) {

        // The load is tracked before the context check, so requests made without an Activity are
        // still counted.
        trackLoad(adUnitId);

        // MaxInterstitialAd needs an Activity, so any other context fails the load at once with
        // state 2.
        if (!(context instanceof Activity)) {

            state = 2;
            if (listener != null) listener.onAdFailed(adPosition);
            return;

        } else {

            // After loadAd this is always null; a repeated init reuses the earlier object and only
            // replaces its listener.
            if (interstitialAd == null) {
                interstitialAd = new MaxInterstitialAd(adUnitId, (Activity) context);
            }

            interstitialAd.setListener(new MaxAdListener() {

                @Override
                public void onAdLoaded(MaxAd ad) {

                    LogUtil.debug("dev_had", "AppLovin谷歌广告加载成功");

                    state = 1;
                    if (listener != null) {
                        listener.onAdLoaded(adPosition);
                    }
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final int errorCode) {

                    LogUtil.debug("dev_had", "AppLovin广告加载错误=》code:" + errorCode);

                    // The callback parameter shadows the field, so the outer instance's unit id is
                    // named explicitly here.
                    trackLoadFailure(ALInterstitialAd.this.adUnitId, errorCode, "");

                    state = 2;
                    if (listener != null) listener.onAdFailed(adPosition);

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (listener != null) listener.onAdShown(adPosition);
                }


                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {

                    LogUtil.debug("dev_had", "AppLovin广告关闭");

                    if (listener != null) listener.onAdClosed(adPosition);

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    trackClick(adUnitId);
                }
            });

            interstitialAd.loadAd();
        }
    }

    @Override
    public void loadAd(Context context) {
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = null;
        state = 0;
        requestAd(context);
    }

    @Override
    public void setAdListener(InterstitialAdManager.IIntersitialAdListener adListener) {
        listener = adListener;
    }

    @Override
    public boolean show(int AdId) {
        // Setting the position here means the show, close and click events that follow are
        // reported under this ad id; load callbacks that came earlier used the previous value.
        adPosition = AdId;

        if (state == 2) {
            if (listener != null) {
                listener.onAdFailed(adPosition);
            }
            return false;
        }

        // The isReady check covers a loaded ad that the SDK no longer considers showable.
        if (state == 1 && interstitialAd != null && interstitialAd.isReady()) {
            trackShow(adUnitId);
            interstitialAd.showAd();
            return true;
        }

        // Reached while still loading (state 0), or when state is 1 but the SDK is not ready.
        if (listener != null) listener.onAdNotReady(adPosition);
        return false;
    }

    @Override
    public void init(Context context, String adId) {
        adUnitId = adId;
        LogUtil.debug("dev_had", "initAndPreload");
        requestAd(context);
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.release();
    }

}
