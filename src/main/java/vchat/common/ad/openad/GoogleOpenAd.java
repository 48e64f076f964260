/*
 * Wraps a Google Mobile Ads interstitial as an open-screen ad. The constructor initializes the
 * SDK, creates one InterstitialAd and installs a single AdListener through initListener. Later
 * loadAd calls only set the ad unit id and request an ad on that same object. The listener sends
 * load results to the ILoadCallback that loadAd stored last and sends dismissals to the
 * IShowCallback from showAd. loadSync blocks on the BaseOpenAd lock for one of those results.
 */
package vchat.common.ad.openad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.report.BranchReport;

public class GoogleOpenAd extends BaseOpenAd implements IOpenAd {

    ILoadCallback loadCallback;

    /**
     * Code from onAdFailedToLoad; it stays 0 if the wait ends on timeout, and loadSync then throws
     * that 0.
     */
    int errorCode = 0;

    InterstitialAd interstitialAd;

    public GoogleOpenAd(Context context, Ads ads, AdItem adItem) {
        this.ads = ads;
        this.adItem = adItem;
        MobileAds.initialize(context);

        // The field is always null in the constructor, so every instance gets its own
        // InterstitialAd.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
        }

        // Must follow the creation above, since initListener calls setAdListener on
        // interstitialAd.
        initListener();
    }

    @Override
    public boolean loadSync(Context context) {
        // Holding lock while loadAd starts keeps the listener from notifying before wait is
        // entered; wait releases the lock for the callback's notifyAll.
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

        // throwError throws, so only a successful load returns. Example: onAdFailedToLoad(3) leads
        // to a LocaleException with code 3, and a timeout leads to code 0.
        if (!loaded){
            throwError(errorCode, "load error!");
        }

        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        // True whenever isLoaded is false, which is the same case in which showAd returns false.
        return !interstitialAd.isLoaded();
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
    public void release() {


    }

    @Override
    public void loadAd(Context context, ILoadCallback callback) {
        LogUtil.debug("jdoe_openad", "开始加载谷歌广告=》id：" + adItem.getAd_id());
        // Stored before the request so the listener installed in the constructor routes this
        // load's result to this callback.
        loadCallback = callback;
        interstitialAd.setAdUnitId(adItem.getAd_id());
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean showAd(IShowCallback callback) {
        this.showCallback = callback;
        BranchReport.getInstance().reportAdShow();
        // Reported before the readiness check, so a show is counted even when false is returned.
        Analytics.getInstance().reportAdShow(55, adItem.getAd_id(), "open");
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    public void initListener() {
        interstitialAd.setAdListener(new AdListener() {

            /**
             * Called when an ad is loaded.
             */
            @Override
            public void onAdLoaded() {
                LogUtil.debug("jdoe_openad", "谷歌广告加载成功");
                if (loadCallback != null)
                    loadCallback.onSuccess();
            }

            @Override
            public void onAdOpened() {

            }

            /**
             * Called when an ad is clicked.
             */
            @Override
            public void onAdClicked() {
                Analytics.getInstance().reportAdClick(55, adItem.getAd_id(), "open");
            }

            @Override
            public void onAdLeftApplication() {

            }

            /**
             * Called when an ad is impression.
             */
            @Override
            public void onAdImpression() {
                LogUtil.debug("jdoe_openad", "onAdImpression");
            }

            /**
             * Called when the ad is closed.
             */
            @Override
            public void onAdClosed() {
                LogUtil.debug("jdoe_openad", "谷歌开屏广告关闭");
                if (showCallback != null)
                    showCallback.onDismissed();
            }

            /**
             * Called when advertising could not be loaded.
             *
             * @param errorCode error code
             */
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.debug("jdoe_openad", "谷歌广告加载错误=》code:" + errorCode);
                Analytics.getInstance().reportAdLoadError(0, adItem.getAd_id(), errorCode, "message", "open");
                // The parameter shadows the field, so the outer instance is named. The code is
                // written before loadSync is woken, and loadSync reads it when it throws.
                GoogleOpenAd.this.errorCode = errorCode;
                if (loadCallback != null)
                    loadCallback.onFailure();
            }
        });
    }
}
