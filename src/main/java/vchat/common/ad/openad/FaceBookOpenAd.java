/*
 * Wraps an Audience Network interstitial from the Facebook SDK as an open-screen ad. The
 * constructor initializes the SDK. loadAd builds a new InterstitialAd per call and loads it with a
 * listener that captures the caller's ILoadCallback directly, recording the AdError before it
 * reports failure. loadSync blocks on the BaseOpenAd lock until that callback fires or the timeout
 * expires, then throws a LocaleException carrying the recorded error. showAd registers the
 * IShowCallback that the dismissal event calls.
 */
package vchat.common.ad.openad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.report.BranchReport;

public class FaceBookOpenAd extends BaseOpenAd implements IOpenAd {

    InterstitialAd interstitialAd;
    /**
     * Set by onError only when a callback was passed; loadSync turns it into the thrown code and
     * message.
     */
    AdError adError;

    public FaceBookOpenAd(Context context, Ads ads, AdItem adItem) {
        this.ads = ads;
        this.adItem = adItem;
        AudienceNetworkAds.initialize(context);
    }

    @Override
    public boolean loadSync(Context context) {
        // Holding lock while loadAd starts keeps a callback on another thread from notifying
        // before wait is entered; wait then releases the lock so the callback's notifyAll can run.
        synchronized (lock) {
            loadAd(context, new ILoadCallback() {
                @Override
                public void onSuccess() {
                    loaded = true;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }

                @Override
                public void onFailure() {
                    loaded = false;
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });
            try {
                lock.wait(loadTimeoutMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Without an error (the wait timed out) the load fails with code -1.
        if (!loaded) {
            // Example: an onError with code 7 throws code 7 with that error's message, while a
            // timeout with no error throws -1 with "load timeout".
            throwError(adError != null ? adError.getErrorCode() : -1, adError != null ? adError.getErrorMessage() : "load timeout");
        }

        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        return interstitialAd.isAdInvalidated();
    }

    @NotNull
    @Override
    public Ads getAds() {
        return ads;
    }

    @NotNull
    @Override
    public AdItem getAdItem() {
        return adItem;
    }


    @Override
    public void loadAd(Context context, ILoadCallback callback) {
        if (interstitialAd != null) interstitialAd.buildLoadAdConfig().withAdListener(null);
        // A fresh InterstitialAd per load, so listener events always belong to the latest request.
        interstitialAd = new InterstitialAd(context, adItem.getAd_id());
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                LogUtil.debug("jdoe_openad", "fb广告加载错误=》msg:" + adError.getErrorMessage());
                                Analytics.getInstance().reportAdLoadError(0, adItem.getAd_id(), adError.getErrorCode(), adError.getErrorMessage(), "open");
                                // The error is kept only when there is a callback to wake; the
                                // analytics report above runs either way.
                                if (callback != null) {
                                    FaceBookOpenAd.this.adError = adError;
                                    callback.onFailure();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                LogUtil.debug("jdoe_openad", "fb广告加载成功");
                                if (callback != null)
                                    callback.onSuccess();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                Analytics.getInstance().reportAdClick(55, adItem.getAd_id(), "open");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                LogUtil.debug("jdoe_had", "onAdImpression");
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                LogUtil.debug("jdoe_openad", "fb广告展示了");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                LogUtil.debug("jdoe_openad", "fb广告关闭");
                                // showCallback is read when the ad is dismissed, so it is the one
                                // given to the most recent showAd.
                                if (showCallback != null)
                                    showCallback.onDismissed();
                            }

                        })
                        .build());
        LogUtil.debug("jdoe_openad", "开始加载fb广告=》id：" + adItem.getAd_id());
    }

    @Override
    public boolean showAd(IShowCallback callback) {
        this.showCallback = callback;
        BranchReport.getInstance().reportAdShow();
        Analytics.getInstance().reportAdShow(55, adItem.getAd_id(), "open");
        // Show the ad
        try {
            // Any exception from show() is turned into a false return instead of reaching the
            // caller.
            return interstitialAd.show();
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            // The reference is kept after destroy; the next loadAd replaces it.
            interstitialAd.destroy();
        }
    }
}
