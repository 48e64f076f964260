/*
 * Holds the state shared by every reward-ad wrapper: unit id, listener, current reward id, load
 * status and reward flag. It sends analytics reports tagged "reward" with the current rewardId.
 */
package vchat.common.ad.reward;

import android.content.Context;

import vchat.common.analytics.Analytics;
import vchat.common.report.BranchReport;

public abstract class BaseRewardAd implements IFaceRewardAd {
	String adUnitId;
	IFaceRewardAdListener listener;
	int rewardId;
	/**
	 * 0 while loading or after a close, 1 once loaded, and 2 after a failed load, as the
	 * subclasses set it.
	 */
	protected int status = 0;
	boolean rewarded = false;

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setListener(IFaceRewardAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls release, which subclasses override to discard their ad object and which also drops the
	 * listener. For that reason, setListener must be called after initialize.
	 */
	@Override
	public void initialize(Context context, String adUnitId, String client_adId) {
		this.status = 0;
		this.adUnitId = adUnitId;
		release();
	}

	protected void reportClick(String unitId) {
		Analytics.getInstance().reportAdClick(rewardId, unitId, "reward");

	}

	protected void reportReward(String unitId) {
		Analytics.getInstance().logAdReward(rewardId, unitId, "reward");
	}


	protected void reportImpression(String unitId) {
		BranchReport.getInstance().reportAdImpression();
		Analytics.getInstance().reportAdShow(rewardId, unitId, "reward");
	}

	protected void reportRequest(String unitId) {
		Analytics.getInstance().reportAdRequest(rewardId, unitId, "reward");
	}

	protected void reportError(String unitId, int errorCode, String errorMessage) {
		Analytics.getInstance().reportAdLoadError(rewardId, unitId, errorCode, errorMessage, "reward");
	}

	@Override
	public void release() {
		listener = null;
	}

	protected void onAdLoaded() {

	}

	public interface IFaceRewardAdListener {
		void onAdNotReady(int id);

		void onAdFailed(int id);

		void onAdLoaded(final int id);

		void onAdClosed(boolean rewarded, String unitId, final int id);

		void onAdShown(final int id);

	}
}
