/*
 * Wraps one Audience Network interstitial for the manager. Each request builds a fresh SDK ad
 * object for adUnitId and starts loading it. The SDK callbacks then set the inherited state field
 * (1 when loaded, 2 when failed) and forward events to the manager's listener together with
 * adPosition. loadAd sets state back to 0 before it requests again, and show reads state to choose
 * between showing, reporting a failure or reporting not-ready. init must run first, because it
 * sets adUnitId and initializes the SDK before the first request.
 */
package vchat.common.ad.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kevin.core.utils.LogUtil;

public class FaceBookInterstitialAd extends BaseInterstitialAd {

    /**
     * Current SDK ad object: it is replaced on every request and set to null after dismissal.
     */
    InterstitialAd interstitialAd;

    private void requestAd(Context context) {
        InterstitialAd oldAd = interstitialAd;
        if (oldAd != null) {
            oldAd.buildLoadAdConfig()
                    .withAdListener(null);
        }

        // A new object is made for every request, so a reload after a dismissal never touches the
        // destroyed one.
        interstitialAd = new InterstitialAd(context, adUnitId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        LogUtil.debug("app_had", "fb广告展示了" + " position:" + adPosition);
                        if (listener != null) {
                            listener.onAdShown(adPosition);
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        LogUtil.debug("app_had", "fb广告关闭" + " position:" + adPosition);
                        // Destroying the ad here leaves state at 1 with a null ad, so any show
                        // before the next loadAd takes the not-ready branch.
                        if (interstitialAd != null) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                        }
                        if (listener != null) {
                            listener.onAdClosed(adPosition);
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        LogUtil.debug("app_had", "fb广告加载错误=》msg:" + adError.getErrorMessage() + " position:" + adPosition);
                        trackLoadFailure(adUnitId, adError.getErrorCode(), adError.getErrorMessage());
                        // State 2 makes the next show report onAdFailed, and the manager answers
                        // that by replacing this ad with another config.
                        state = 2;
                        if (listener != null) {
                            listener.onAdFailed(adPosition);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        LogUtil.debug("app_had", "fb广告加载成功: id:" + adUnitId);
                        // State 1 alone does not make show display the ad; the SDK object must
                        // also still be non-null.
                        state = 1;
                        if (listener != null) {
                            listener.onAdLoaded(adPosition);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        trackClick(adUnitId);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        LogUtil.debug("app_had", "onAdImpression");
                    }
                }).build());
        LogUtil.debug("app_had", "开始加载fb广告=》id：" + adUnitId);
        trackLoad(adUnitId);
    }

    @Override
    public void init(Context context, String adId) {
        this.adUnitId = adId;
        AudienceNetworkAds.initialize(context);
        requestAd(context);
    }

    @Override
    public void loadAd(Context context) {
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
        // A failed load is reported as a failure, not as not-ready; state 0 and a dismissed,
        // nulled ad both fall to the else branch.
        if (state == 2) {
            if (listener != null) {
                listener.onAdFailed(pos);
            }
            return false;
        }
        if (state == 1 && interstitialAd != null) {
            trackShow(adUnitId);
            interstitialAd.show();
            return true;
        } else {
            if (listener != null) {
                listener.onAdNotReady(pos);
            }
            return false;
        }
    }

    @Override
    public void release() {
        // The SDK object is destroyed but the field keeps its reference; the manager drops this
        // wrapper after releasing it.
        super.release();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

}
