/*
 * Wraps an Audience Network RewardedVideoAd. initialize starts the SDK and loads an ad, and
 * preload loads a fresh one. The single listener built in loadRewardedVideo drives status (0
 * loading or closed, 1 loaded, 2 failed) and forwards load, impression, completion and close
 * events. showAd checks invalidation and then loaded state before showing.
 */
package vchat.common.ad.reward;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.kevin.core.utils.LogUtil;

public class FaceBookRewardAd extends BaseRewardAd {
	RewardedVideoAd rewardedVideoAd;

	@Override
	public void initialize(Context context, String adUnitId, String client_adId) {
		super.initialize(context, adUnitId, client_adId);
		// super.initialize runs the overridden release first, so any previous ad is destroyed
		// before initSdk loads a new one.
		initSdk(context);
	}

	private void initSdk(Context context) {
		AudienceNetworkAds.initialize(context);
		loadRewardedVideo(context);
	}

	private void loadRewardedVideo(Context context) {
		status = 0;
		// Each load destroys the old instance before creating a new one, so this object keeps a
		// single RewardedVideoAd alive.
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
		}
		// Instantiate a RewardedVideoAd object.
		rewardedVideoAd = new RewardedVideoAd(context, adUnitId);
		rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// Rewarded video ad failed to load
				LogUtil.debug("kevin_had", "error:" + error.getErrorMessage());
				reportError(adUnitId, error.getErrorCode(), error.getErrorMessage());

				status = 2;
				if (listener != null) {
					listener.onAdFailed(rewardId);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Rewarded video ad is loaded and ready to be displayed
				LogUtil.debug("kevin_had", "facebook 激励视频广告加载成功");
				FaceBookRewardAd.this.onAdLoaded();
				status = 1;
				if (listener != null) {
					listener.onAdLoaded(rewardId);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Rewarded video ad clicked
				reportClick(adUnitId);
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Rewarded Video ad impression
				reportImpression(adUnitId);
				if (listener != null) {
					listener.onAdShown(rewardId);
				}
			}

			@Override
			public void onRewardedVideoCompleted() {
				// Rewarded Video View Complete - the video has been played to the end.
				LogUtil.debug("kevin_had", "facebook 激励视频广告观看完成");
				// The reward is granted when the video plays to the end, not when it closes.
				rewarded = true;
				reportReward(adUnitId);
			}

			@Override
			public void onRewardedVideoClosed() {
				// The Rewarded Video ad was closed
				LogUtil.debug("kevin_had", "facebook 激励视频广告关闭");
				// With status 0, showAd reports not-ready until the next load finishes. The flag
				// is passed on and then cleared for the next video.
				status = 0;
				if (listener != null) {
					listener.onAdClosed(rewarded, adUnitId, rewardId);
				}
				rewarded = false;
			}
		}).build());
		reportRequest(adUnitId);
	}

	@Override
	public void preload(Context context) {
		loadRewardedVideo(context);
	}

	@Override
	public boolean showAd(final Context context, final int rewardId) {
		this.rewardId = rewardId;
		if (rewardedVideoAd != null && rewardedVideoAd.isAdInvalidated()) {
			LogUtil.debug("kevin_had", "facebook激励视频广告失效了");
			if (listener != null) {
				listener.onAdFailed(this.rewardId);
			}
			return false;
		} else if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
			LogUtil.debug("kevin_had", "ad to show");
			showVideo();
			return true;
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
	 * Expects rewardedVideoAd to be non-null; showAd calls it only after checking that.
	 */
	public void showVideo() {
		rewardedVideoAd.show();
	}

	@Override
	public void release() {
		// The SDK object is destroyed as well as dropped, so a later showAd finds no ad and falls
		// back to the status checks.
		super.release();
		// Destroy the ad
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}
	}

}
