/*
 * Wraps an AppLovin MAX interstitial as an open-screen ad. loadAd creates the interstitial on the
 * given Activity through initAd. initAd installs a listener that sends load success or failure to
 * whatever loadCallback is stored at that moment. loadSync builds on loadAd and blocks on the
 * shared lock from BaseOpenAd until that callback fires or the load timeout passes. showAd stores
 * the IShowCallback that the listener calls when the ad is hidden, and release destroys the
 * interstitial so the next initAd builds a fresh one.
 */
package vchat.common.ad.openad;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.report.BranchReport;

public class ALOpenAd extends BaseOpenAd implements IOpenAd {

    private MaxInterstitialAd interstitialAd;
    /**
     * Set by loadAd and read by the listener on each event, so only the most recent loadAd's
     * callback hears results.
     */
    ILoadCallback loadCallback;

    /**
     * Last load error from onAdLoadFailed; it stays 0 when the wait ends by timeout, so loadSync
     * then throws with code 0.
     */
    int errorCode = 0;

    public ALOpenAd(Context context, Ads ads, AdItem adItem) {
        this.ads = ads;
        this.adItem = adItem;
        LogUtil.debug("jdoe_openad", "initAndPreload");

    }

    @Override
    public boolean loadSync(Context context) {
        // Holding lock while loadAd starts means a callback on another thread cannot notify before
        // wait is entered, because wait is what releases the lock for the callback's synchronized
        // notifyAll.
        synchronized (lock) {
            LogUtil.verbose("jdoe_openad", "Applovin loadSync 0");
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
                // Block until the load callback reports back
                lock.wait(loadTimeoutMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.verbose("jdoe_openad", "Applovin loadSync 3 load result:" + loaded);
        // throwError always throws a LocaleException, so a failed or timed-out load leaves as an
        // exception and a normal return is true. Example: a 10 s timeout with no callback makes
        // wait return after 10000 ms with loaded still false on a fresh instance, and code 0 is
        // thrown.
        if (!loaded){
            throwError(errorCode, "load error!");
        }

        return loaded;
    }

    @Override
    public boolean isAdInvalidated() {
        // Throws if called before loadAd or after release, because interstitialAd is null then.
        return !interstitialAd.isReady();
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
        LogUtil.debug("jdoe_openad", "开始加载Applovin广告=》id：" + adItem.getAd_id());
        this.loadCallback = callback;
        initAd(adItem.getAd_id(), context);
        interstitialAd.loadAd();
    }

    @Override
    public boolean showAd(IShowCallback callback) {
        this.showCallback = callback;
        // Both show reports run before the null check, so a show is counted even when false is
        // returned.
        BranchReport.getInstance().reportAdShow();
        Analytics.getInstance().reportAdShow(55, adItem.getAd_id(), "open");
        if (interstitialAd != null) {
            interstitialAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Clearing the field makes the next initAd build a new MaxInterstitialAd instead of
            // reusing the destroyed one.
            interstitialAd = null;
        }


    }

    /**
     * The context must be an Activity or the cast throws; an existing interstitial is reused, but
     * its listener is replaced on every call.
     */
    public void initAd(String adId, Context context) {
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(adId, (Activity) context);
        }
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtil.debug("jdoe_openad", "AppLovin广告加载成功");
                if (loadCallback != null)
                    loadCallback.onSuccess();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int error) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                LogUtil.debug("jdoe_openad", "AppLovin开屏广告关闭");
                if (showCallback != null)
                    showCallback.onDismissed();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Analytics.getInstance().reportAdClick(55, adItem.getAd_id(), "open");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, int error) {
                LogUtil.debug("jdoe_openad", "AppLovin广告加载错误=》code:" + error);
                Analytics.getInstance().reportAdLoadError(0, adItem.getAd_id(), error, "message", "open");
                // Stored before onFailure wakes loadSync, so the waiting thread reads this code
                // when it throws.
                errorCode = error;
                if (loadCallback != null)
                    loadCallback.onFailure();
            }
        });
    }
}
