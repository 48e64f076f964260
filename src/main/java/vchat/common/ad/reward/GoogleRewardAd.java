/*
 * Wraps a Google Mobile Ads rewarded ad behind the BaseRewardAd contract. initialize starts the
 * SDK and the first load, and preload loads again. showAd either shows a loaded ad, waits a second
 * and retries, or reports failure or not-ready. The inherited status field tracks the load: 0
 * while loading or after the ad closes, 1 once loaded, 2 after a failed load. SDK callbacks update
 * status and the rewarded flag and forward results to the listener, keyed by rewardId.
 */
package vchat.common.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class GoogleRewardAd extends BaseRewardAd {
    /**
     * Replaced on every load and cleared by release, which is why each use below checks for null
     * first.
     */
    RewardedAd rewardedAd;

    /**
     * The first load starts right after MobileAds.initialize is called; it does not wait for the
     * completion listener, which only logs.
     */
    private void initAds(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtil.debug("kevin_had", "reward  ad init success");
            }
        });
        loadRewardAd(context);
    }

    //load advert
    private void loadRewardAd(Context context) {
        // Status stays 0 for the whole load. A missing unit id or a null context ends the load at
        // once with status 2 and onAdFailed, and no SDK request is made.
        status = 0;
        if (TextUtils.isEmpty(adUnitId) || context == null) {
            status = 2;
            if (listener != null) {
                listener.onAdFailed(rewardId);
            }
            return;
        }
        rewardedAd = new RewardedAd(context,
                adUnitId);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                LogUtil.debug("kevin_had", "reward ad loaded id:" + adUnitId);
                // onAdLoaded runs before status becomes 1, so anything it reads still sees the
                // old status.
                GoogleRewardAd.this.onAdLoaded();
                status = 1;
                if (listener != null) {
                    listener.onAdLoaded(rewardId);
                }
            }

            // The failure is reported with its SDK error code. Status then becomes 2, so a later
            // showAd reports onAdFailed rather than onAdNotReady.
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                super.onRewardedAdFailedToLoad(errorCode);
                LogUtil.debug("kevin_had", "reward ad load failed=> code:" +
                        errorCode);
                reportError(adUnitId, errorCode, "");
                status = 2;
                if (listener != null) {
                    listener.onAdFailed(rewardId);
                }
            }
        };
        if (rewardedAd != null) {
            // The request is reported before loadAd, so each SDK request is counted whatever its
            // outcome.
            reportRequest(adUnitId);
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }
    }

    /**
     * Used when status says loaded but the SDK ad is not ready yet. load() only sleeps one second
     * and its value is ignored. onSuccess then rechecks isLoaded and either shows the ad or
     * reports onAdFailed, and an error during the wait also reports onAdFailed.
     */
    private void waitAndShow(final Context context, final int type) {
        LogUtil.debug("kevin_had", "等1s再显示");
        RxTools2Kt.execute(new IExec<Boolean>() {
            @Override
            public Boolean load() throws Exception {
                Thread.sleep(1000);
                return false;
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                if (rewardedAd != null && rewardedAd.isLoaded()) {
                    showRewardedAd(context, type);
                } else {
                    if (listener != null) {
                        listener.onAdFailed(rewardId);
                    }
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                LogUtil.debug("kevin_had", "wait 出错了");
                e.printStackTrace();
                if (listener != null) {
                    listener.onAdFailed(rewardId);
                }
            }
        });
    }

    @Override
    public void preload(Context context) {
        loadRewardAd(context);
    }

    /**
     * Returns true only when a loaded ad is shown at once; every other path returns false and its
     * outcome reaches the listener instead. rewardId is set first so that later listener calls,
     * including those from a load still in progress, carry this type. Status 2 gives onAdFailed
     * and status 0 gives onAdNotReady. Status 1 with no ad object gives no callback.
     */
    @Override
    public boolean showAd(Context context, int type) {
        this.rewardId = type;
        //1、show immediately
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            LogUtil.debug("kevin_had", "ad to show");
            showRewardedAd(context, type);
            return true;
        }
        //2、wait then show
        if (rewardedAd != null && status == 1 &&
                !rewardedAd.isLoaded()) {
            waitAndShow(context, type);
        } else { //3、not show
            LogUtil.debug("kevin_had", "ad not show=> status:" + status);
            if (status == 2) {
                if (listener != null) {
                    listener.onAdFailed(rewardId);
                }
            } else if (status == 0) {
                if (listener != null) {
                    listener.onAdNotReady(rewardId);
                }
            }
        }
        return false;
    }

    /**
     * The superclass call comes before initAds, whose first load reads adUnitId and the listener.
     */
    @Override
    public void initialize(Context context, String adUnitId, String client_adId) {
        super.initialize(context, adUnitId, client_adId);
        initAds(context);
    }

    /**
     * context must be an Activity, because it is cast for rewardedAd.show. rewarded starts false
     * and is set by onUserEarnedReward. It is then passed to onAdClosed, so on close the listener
     * learns whether the reward was earned.
     */
    public void showRewardedAd(Context context, final int type) {
        LogUtil.debug("kevin_had", "ad to show");
        rewarded = false;
        RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {

            @Override
            public void onRewardedAdOpened() {
                super.onRewardedAdOpened();
                LogUtil.debug("kevin_had", "reward ad opened =》 id:" + type);
                reportImpression(adUnitId);
                if (listener != null) {
                    listener.onAdShown(type);
                }
            }

            // Closing sets status back to 0, so a new load must finish before status can be 1
            // again.
            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                LogUtil.debug("kevin_had", "reward ad closed");
                status = 0;
                if (listener != null) {
                    listener.onAdClosed(rewarded, adUnitId, rewardId);
                }
                rewarded = false;
            }

            // A failed show clears rewarded and reports onAdFailed, and status is left as it was.
            @Override
            public void onRewardedAdFailedToShow(int code) {
                super.onRewardedAdFailedToShow(code);
                rewarded = false;
                LogUtil.debug("kevin_had", "reward ad failed to show");
                if (listener != null) {
                    listener.onAdFailed(rewardId);
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem reward) {
                LogUtil.debug("kevin_had", "user earned reward");
                reportReward(adUnitId);
                rewarded = true;
            }
        };
        if (rewardedAd != null) {
            rewardedAd.show((Activity) context, rewardedAdCallback);
        }
    }

    /**
     * Once the ad object is dropped, later showAd calls take the not-shown path.
     */
    @Override
    public void release() {
        super.release();
        rewardedAd = null;
    }
}
