/*
 * Provides the same load-and-show flow as the MAX wrapper, but through
 * AppLovinIncentivizedInterstitial, which is created from the context alone. As a result, adUnitId
 * only gates loading and labels the analytics. loadAd preloads the ad, and its load listener sets
 * status to 1 or 2. showAd then shows the ad at once, waits one second and rechecks, or reports
 * not-ready or failure. The reward and display listeners are attached per show in showLoadedAd. A
 * verified reward sets the rewarded flag, four rejection outcomes go through onRewardRejected, and
 * hiding the ad hands the flag to the listener and returns status to 0.
 */
package vchat.common.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.kevin.core.utils.LogUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class ALSingleRewardAd extends BaseRewardAd {
    /**
     * Package-private and replaced on every load. It is null after release, and showAd then falls
     * back to the status checks.
     */
    AppLovinIncentivizedInterstitial incentivizedAd;


    @Override
    public void initialize(Context context, String adUnitId, String client_adId) {
        super.initialize(context, adUnitId, client_adId);
        initAd(context);
    }

    private void initAd(Context context) {
        LogUtil.debug("kevin_had", "initRewardAd");
        loadAd(context);
    }

    /**
     * Status goes to 0 before validation, and any early exit sets it to 2 and notifies the
     * listener at once.
     */
    private void loadAd(Context context) {
        status = 0;
        if (TextUtils.isEmpty(adUnitId) || context == null) {
            status = 2;
            if (listener != null) {
                listener.onAdFailed(rewardId);
            }
            return;
        }
        // Only an Activity is accepted; any other context fails the load before an SDK object is
        // created.
        if (!(context instanceof Activity)) {
            status = 2;
            if (listener != null) {
                listener.onAdFailed(rewardId);
            }
            return;
        }
        // The identifier is set before create and preload so the user id goes with this request;
        // without a login a fixed string is used.
        if (UserManager.getInstance().isLoggedIn()) {
            long userId = UserManager.getInstance().getUserInfo().userId;
            AppLovinSdk.getInstance(context).setUserIdentifier(String.valueOf(userId));
        } else {
            AppLovinSdk.getInstance(context).setUserIdentifier("not login");
        }
        incentivizedAd = AppLovinIncentivizedInterstitial.create(context);

        // Reported before preload starts, so every attempt counts as a request even when
        // failedToReceiveAd follows.
        reportRequest(adUnitId);
        incentivizedAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd ad) {
                LogUtil.debug("kevin_had", "reward ad loaded id:" + adUnitId);
                // The base hook runs before status becomes 1.
                onAdLoaded();
                status = 1;
                if (listener != null) {
                    listener.onAdLoaded(rewardId);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.debug("kevin_had", "reward ad load failed=> code:" + errorCode);
                reportError(adUnitId, errorCode, "");

                // With status 2, a later showAd fails at once instead of waiting.
                status = 2;
                if (listener != null) {
                    listener.onAdFailed(rewardId);
                }
            }
        });

    }

    /**
     * The shared end for every reward outcome other than verification. The flag is cleared and the
     * caller is told the ad failed. If adHidden follows, onAdClosed then reports rewarded as
     * false.
     */
    private void onRewardRejected() {
        rewarded = false;
        LogUtil.debug("kevin_had", "userRewardRejected");
        if (listener != null) {
            listener.onAdFailed(rewardId);
        }
    }


    @Override
    public void preload(Context context) {
        loadAd(context);
    }

    @Override
    public boolean showAd(final Context context, final int rewardId) {
        this.rewardId = rewardId;
        if (incentivizedAd != null && incentivizedAd.isAdReadyToDisplay()) {
            LogUtil.debug("kevin_had", "ad to show");
            showLoadedAd(context, rewardId);
            return true;
        } else if (incentivizedAd != null && incentivizedAd.isAdReadyToDisplay() == false && status == 1) {
            showAfterDelay(context, rewardId);
        } else {
            LogUtil.debug("kevin_had", "ad not show=> status:" + status);
            if (status == 2) {
                if (listener != null) {
                    listener.onAdFailed(this.rewardId);
                }
            } else if (status == 0) {
                if (listener != null) {
                    listener.onAdNotReady(this.rewardId);
                }
            }
        }
        return false;
    }

    /**
     * The listeners are attached here rather than in loadAd, so each display gets new ones bound
     * to this object. The reward flag is cleared first so a previous display cannot carry into
     * this one.
     */
    public void showLoadedAd(final Context context, final int rewardId) {

        LogUtil.debug("kevin_had", "ad to show");

        rewarded = false;

        if (incentivizedAd.isAdReadyToDisplay()) {
            // No listener is passed as the third argument; reward and display events arrive
            // through the two listeners given.
            incentivizedAd.show(context, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    LogUtil.debug("kevin_had", "user earned reward");
                    reportReward(adUnitId);
                    // Kept until adHidden, which forwards it through onAdClosed.
                    rewarded = true;
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    onRewardRejected();
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                    onRewardRejected();
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    onRewardRejected();
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    onRewardRejected();
                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    // Reads the rewardId field, which showAd set just before this display.
                    LogUtil.debug("kevin_had", "reward ad opened =》 id:" + ALSingleRewardAd.this.rewardId);
                    reportImpression(adUnitId);
                    if (listener != null) {
                        listener.onAdShown(ALSingleRewardAd.this.rewardId);
                    }

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    LogUtil.debug("kevin_had", "reward ad closed");
                    // Unless the SDK reports another ad ready, the next showAd then reports
                    // not-ready until a preload completes.
                    status = 0;
                    if (listener != null) {
                        listener.onAdClosed(rewarded, adUnitId, ALSingleRewardAd.this.rewardId);
                    }
                    rewarded = false;
                }
            });
        }
    }

    /**
     * Gives the SDK one second, then checks readiness once more. An error in the wait or a second
     * not-ready result ends in onAdFailed.
     */
    private void showAfterDelay(final Context context, final int rewardId) {
        LogUtil.debug("kevin_had", "等1s再显示");
        RxTools2Kt.execute(new IExec<Boolean>() {
            @Override
            public void onError(@NotNull LocaleException error) {
                LogUtil.debug("kevin_had", "wait 出错了");
                error.printStackTrace();
                if (listener != null) {
                    listener.onAdFailed(ALSingleRewardAd.this.rewardId);
                }
            }

            @Override
            public Boolean load() throws Exception {
                Thread.sleep(1000);
                return false;
            }

            @Override
            public void onSuccess(Boolean var) {
                // incentivizedAd is read again here. If release ran during the wait, both the ad
                // and the listener are null and nothing happens.
                if (incentivizedAd != null && incentivizedAd.isAdReadyToDisplay()) {
                    showLoadedAd(context, rewardId);
                } else {
                    if (listener != null) {
                        listener.onAdFailed(ALSingleRewardAd.this.rewardId);
                    }
                }
            }
        });

    }

    @Override
    public void release() {
        super.release();
        // Only the reference is dropped; super.release has already cleared the listener.
        incentivizedAd = null;
    }
}
