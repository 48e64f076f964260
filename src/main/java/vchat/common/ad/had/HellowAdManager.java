/*
 * A process-wide singleton front for interstitial and reward ads. It preloads both kinds and
 * checks every show or load request against a blocked flag that callers set through
 * setInterstitialShowing. Each request is reported to analytics before that check, so refused
 * requests are still counted. The two show methods also report to BranchReport. While blocked, the
 * caller's listener gets its failure callback at once and nothing is delegated. Otherwise the ad
 * id is recorded and the matching manager is called.
 */
package vchat.common.ad.had;

import android.app.Activity;
import android.content.Context;

import com.kevin.core.utils.LogUtil;

import vchat.common.ad.interstitial.InterstitialAdManager;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.analytics.Analytics;
import vchat.common.report.BranchReport;

/**
 * 广告管理器
 * 负责广告的预加载与显示管理
 */

public class HellowAdManager {

    /**
     * Changed only through setInterstitialShowing; nothing in this class clears it when an ad
     * closes, so whoever sets it must reset it.
     */
    boolean blocked = false;
    public static HellowAdManager getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * The last ad id accepted for show or load, used only in the log line written when a request
     * is refused; -1 until the first accepted request.
     */
    int currentPosition = -1;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization guarantees only one is created.
     */
    private static final class HOLDER {
        public static final HellowAdManager INSTANCE = new HellowAdManager();
    }

    public void preloadAds(Context context) {
        RewardAdManager.getInstance().preloadAds(context);
        InterstitialAdManager.getInstance().preloadAds(context);
    }

    public void setInterstitialShowing(boolean needBlock) {
        this.blocked = needBlock;
    }

    /**
     * Returns the interstitial manager's result when not blocked; when blocked, calls onLoadFailed
     * on a non-null listener and returns false.
     */
    public boolean showInterstitial(Context context, int AdId, InterstitialAdManager.IInterstitialListener listener) {

        BranchReport.getInstance().reportAdRequest();

        Analytics.getInstance().reportAdRequest(AdId, "", "interstitial");

        if (!blocked) {
            this.currentPosition = AdId;
            boolean result = InterstitialAdManager.getInstance().showAd(context, AdId, listener);
            LogUtil.info("dev_had","显示插屏广告位:"+AdId + (result?"加载了":"没加载"));
            return result;
        } else {
            LogUtil.info("dev_had","已经有广告在显示:"+currentPosition);
            if (listener != null)  listener.onLoadFailed(AdId);
        }
        return false;
    }

    /**
     * Same flow as showInterstitial but for reward ads; a blocked request calls onFailed instead.
     */
    public boolean showRewardAd(Context context, int AdId, RewardAdManager.IRewardAd listener) {

        BranchReport.getInstance().reportAdRequest();

        Analytics.getInstance().reportAdRequest(AdId, "", "reward");

        if (!blocked) {
            this.currentPosition = AdId;
            boolean result = RewardAdManager.getInstance().show(context, AdId, listener);
            LogUtil.info("dev_had","显示激励视频广告位:"+AdId + (result?"加载了":"没加载"));
            return result;
        } else {
            LogUtil.info("dev_had","已经有广告在显示:"+currentPosition);
            if (listener != null) listener.onFailed(AdId);
        }
        return false;
    }

    /**
     * Gets a reward ad ready for a caller that shows it itself when it hears onLoaded; refused
     * (onFailed) while an ad is showing.
     */
    public void loadRewardAd(Activity activity, int AdId, RewardAdManager.IRewardAd listener) {
        Analytics.getInstance().reportAdRequest(AdId, "", "reward");
        if (!blocked) {
            this.currentPosition = AdId;
            // The listener is installed before loadAd starts, so load callbacks cannot fire with
            // no listener attached.
            RewardAdManager.getInstance().setListener(listener);
            RewardAdManager.getInstance().loadAd(activity, AdId);
        } else if (listener != null) {
            listener.onFailed(AdId);
        }
    }

    /**
     * Gets an interstitial ready for a caller that shows it itself when it hears onLoaded; refused
     * (onLoadFailed) while an ad is showing.
     */
    public void loadInterstitialAd(Context context, int AdId, InterstitialAdManager.IInterstitialListener listener) {
        Analytics.getInstance().reportAdRequest(AdId, "", "interstitial");
        if (!blocked) {
            this.currentPosition = AdId;
            InterstitialAdManager.getInstance().load(context, AdId, listener);
        } else if (listener != null) {
            listener.onLoadFailed(AdId);
        }
    }

}
