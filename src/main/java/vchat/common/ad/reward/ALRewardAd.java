/*
 * Wraps an AppLovin MAX rewarded ad behind the BaseRewardAd contract. Both initialize and preload
 * run loadAd, which checks the unit id and the Activity, tags the SDK with the user id, attaches
 * one listener and starts a load. The SDK callbacks move the shared status field between 0
 * (loading or closed), 1 (loaded) and 2 (failed), and they forward events to the listener. showAd
 * reads that status to show the ad now, retry once after a one-second wait, or report why nothing
 * was shown.
 */
package vchat.common.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class ALRewardAd extends BaseRewardAd {
	/**
	 * Replaced on every loadAd call and set to null by release, which initialize also runs, so
	 * null means no load has started since the last release.
	 */
	private MaxRewardedAd rewardedAd;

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
	 * Status is reset to 0 first, so an earlier failed load no longer makes showAd report failure
	 * while this load is pending. Every early return sets status 2 and calls onAdFailed
	 * synchronously.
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
		// MaxRewardedAd.getInstance needs an Activity, so an application or service context fails
		// the load here instead of throwing at the cast below.
		if (!(context instanceof Activity)) {
			status = 2;
			if (listener != null) {
				listener.onAdFailed(rewardId);
			}
			return;
		}

		// The identifier is set before the ad is created so the load below carries it. All
		// logged-out users share one fixed string.
		if (UserManager.getInstance().isLoggedIn()) {
			long userId = UserManager.getInstance().getUserInfo().userId;
			AppLovinSdk.getInstance(context).setUserIdentifier(String.valueOf(userId));
		} else {
			AppLovinSdk.getInstance(context).setUserIdentifier("not login");
		}

		rewardedAd = MaxRewardedAd.getInstance(adUnitId, (Activity) context);

		rewardedAd.setListener(new MaxRewardedAdListener() {
			@Override
			public void onAdLoaded(final MaxAd ad) {
				LogUtil.debug("kevin_had", "reward ad loaded id:" + adUnitId);
				// The base hook runs before status becomes 1, so an override still sees the
				// previous status.
				ALRewardAd.this.onAdLoaded();
				status = 1;
				if (listener != null) {
					listener.onAdLoaded(rewardId);
				}
			}

			@Override
			public void onAdLoadFailed(String s, int errorCode) {

				LogUtil.debug("kevin_had", "reward ad load failed=> code:" + errorCode);
				reportError(adUnitId, errorCode, "");

				status = 2;
				if (listener != null) {
					listener.onAdFailed(rewardId);
				}
			}

			@Override
			public void onAdDisplayed(final MaxAd ad) {
				LogUtil.debug("kevin_had", "reward ad opened =》 id:" + rewardId);
				reportImpression(adUnitId);
				if (listener != null) {
					listener.onAdShown(rewardId);
				}
			}

			@Override
			public void onAdHidden(final MaxAd ad) {
				LogUtil.debug("kevin_had", "reward ad closed");
				// Status returns to 0 so the next showAd reports not-ready rather than reusing the
				// shown ad. The rewarded flag is passed on and then cleared so it cannot carry
				// into the next display.
				status = 0;
				if (listener != null) {
					listener.onAdClosed(rewarded, adUnitId, rewardId);
				}
				rewarded = false;
			}

			@Override
			public void onAdClicked(final MaxAd ad) {

			}

			@Override
			public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
				// Rewarded ad was displayed and user should receive the reward
				LogUtil.debug("kevin_had", "user earned reward");
				reportReward(adUnitId);
				// The reward is only recorded here; the listener learns of it through onAdClosed
				// when the ad is hidden.
				rewarded = true;
			}

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
				// A display failure leaves status as it was, so a later showAd with status 1 may
				// take the delayed-retry path.
				rewarded = false;
				LogUtil.debug("kevin_had", "userRewardRejected");
				if (listener != null) {
					listener.onAdFailed(rewardId);
				}
			}

			@Override
			public void onRewardedVideoStarted(final MaxAd ad) {

			}

			@Override
			public void onRewardedVideoCompleted(final MaxAd ad) {

			}
		});
		// The request is reported before loading starts, so it is counted even when onAdLoadFailed
		// follows.
		reportRequest(adUnitId);
		rewardedAd.loadAd();
	}

	@Override
	public void preload(Context context) {
		loadAd(context);
	}

	@Override
	public boolean showAd(final Context context, final int rewardId) {
		this.rewardId = rewardId;
		if (rewardedAd != null && rewardedAd.isReady()) {
			LogUtil.debug("kevin_had", "ad to show");
			showLoadedAd(context, rewardId);
			return true;
		} else if (rewardedAd != null && rewardedAd.isReady() == false && status == 1) {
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

	public void showLoadedAd(final Context context, final int rewardId) {

		LogUtil.debug("kevin_had", "ad to show");

		// Cleared before each show so that only an onUserRewarded from this display can mark it
		// rewarded.
		rewarded = false;
		if (rewardedAd.isReady()) {
			rewardedAd.showAd();
		}
	}

	/**
	 * Gives the SDK one second to become ready, then checks isReady once more. An error in the
	 * wait or a second not-ready result ends in onAdFailed.
	 */
	private void showAfterDelay(final Context context, final int rewardId) {
		LogUtil.debug("kevin_had", "等1s再显示");
		RxTools2Kt.execute(new IExec<Boolean>() {
			@Override
			public void onError(@NotNull LocaleException error) {
				LogUtil.debug("kevin_had", "wait 出错了");
				error.printStackTrace();
				if (listener != null) {
					listener.onAdFailed(ALRewardAd.this.rewardId);
				}
			}

			@Override
			public Boolean load() throws Exception {
				Thread.sleep(1000);
				return false;
			}

			@Override
			public void onSuccess(Boolean var) {
				if (rewardedAd != null && rewardedAd.isReady()) {
					showLoadedAd(context, rewardId);
				} else {
					if (listener != null) {
						listener.onAdFailed(ALRewardAd.this.rewardId);
					}
				}
			}
		});

	}

	@Override
	public void release() {
		super.release();
		// super.release has already dropped the listener; here the MAX instance is only
		// dereferenced.
		rewardedAd = null;
	}
}
