/*
 * Wraps one Google Mobile Ads interstitial. requestAd installs a listener that sets the inherited
 * state (1 when loaded, 2 when failed) and forwards events to the manager with adPosition, then
 * sets the unit id and starts loading. init initializes the SDK and makes the first request.
 * loadAd discards the current object, so the next request starts from a new one. show checks both
 * state and isLoaded before it displays the ad.
 */
package vchat.common.ad.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kevin.core.utils.LogUtil;

public class GoogleInterstitialAd extends BaseInterstitialAd {

    InterstitialAd interstitialAd;

    private void requestAd(Context context) {
        // After loadAd this is always null, so a reload never reuses the object that was just
        // shown.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
        }
        // The listener is replaced on every request, so only one set of callbacks is active on the
        // object.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.debug("app_had", "谷歌广告加载成功");
                state = 1;
                if (listener != null) {
                    listener.onAdLoaded(adPosition);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogUtil.debug("app_had", "谷歌广告加载错误=》code:" + i);
                // This callback gives only an error code, so the tracked message is left empty.
                trackLoadFailure(adUnitId, i, "");
                state = 2;
                if (listener != null) {
                    listener.onAdFailed(adPosition);
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdShown(adPosition);
                }
            }

            @Override
            public void onAdClicked() {
                trackClick(adUnitId);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                LogUtil.debug("app_had", "谷歌广告关闭");
                if (listener != null) {
                    listener.onAdClosed(adPosition);
                }
            }

            @Override
            public void onAdImpression() {
                LogUtil.debug("app_had", "onAdImpression");
            }
        });

        LogUtil.debug("app_had", "开始加载谷歌广告=》id：" + adUnitId);
        // The unit id is set before loadAd is called, because the request is issued for that id.
        interstitialAd.setAdUnitId(adUnitId);
        trackLoad(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void init(Context context, String adId) {
        this.adUnitId = adId;
        MobileAds.initialize(context);
        requestAd(context);
    }

    @Override
    public void loadAd(Context context) {
        // Dropping the reference makes requestAd build a fresh instance for the reload.
        interstitialAd = null;
        state = 0;
        requestAd(context);
    }

    @Override
    public void setAdListener(InterstitialAdManager.IIntersitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean show(int pos) {
        adPosition = pos;
        // A failed load is reported through onAdFailed, which lets the manager swap in another
        // configured ad.
        if (state == 2) {
            if (listener != null) {
                listener.onAdFailed(pos);
            }
            return false;
        }
        // isLoaded() is also checked because state stays 1 while the ad is showing, until the
        // reload after it closes.
        if (state == 1 && interstitialAd != null && interstitialAd.isLoaded()) {
            trackShow(adUnitId);
            interstitialAd.show();
            return true;
        } else {
            if (listener != null) {
                listener.onAdNotReady(adPosition);
            }
            return false;
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
