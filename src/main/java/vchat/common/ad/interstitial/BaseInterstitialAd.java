/*
 * Shared base for interstitial implementations: it holds the load state, unit id, reporting
 * position and listener that subclasses read and write directly. The track helpers tag each
 * analytics event with the current adPosition and the type "interstitial". Only trackShow also
 * reports to BranchReport.
 */
package vchat.common.ad.interstitial;

import vchat.common.analytics.Analytics;
import vchat.common.report.BranchReport;

/**
 * 广告类基类
 */

public abstract class BaseInterstitialAd implements IInterstitialAd {

    //状态：0 初始，1 已加载，2 加载失败
    protected int state = 0;
    /**
     * Package-private and set by the subclasses' init before any tracking call uses it.
     */
    String adUnitId;

    //广告位上报
    protected int adPosition;
    /**
     * May be null; every subclass call site checks it before calling back.
     */
    InterstitialAdManager.IIntersitialAdListener listener;

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void release() {
    }

    protected void trackClick(String adId) {
        Analytics.getInstance().reportAdClick(adPosition, adId, "interstitial");
    }

    protected void trackShow(String adId) {
        BranchReport.getInstance().reportAdShow();
        Analytics.getInstance().reportAdShow(adPosition, adId, "interstitial");
    }

    protected void trackLoad(String adId) {
        Analytics.getInstance().reportAdLoad(adPosition, adId, "interstitial");
    }

    protected void trackLoadFailure(String adId,int errorId,String errorMsg) {
        Analytics.getInstance().reportAdLoadError(adPosition, adId, errorId, errorMsg, "interstitial");
    }

}
