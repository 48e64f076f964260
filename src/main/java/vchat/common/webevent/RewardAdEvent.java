/*
 * Preloads or shows a rewarded video ad for the page and reports the result to a JavaScript
 * callback. Action 0 preloads through RewardAdManager. Action 1 loads through HellowAdManager,
 * shows the ad when the requested id loads, and reports the reward status or a failure. The
 * callback status is 0 for a granted reward, 2 for a reward not granted, and 1 for a load or other
 * failure.
 */
package vchat.common.webevent;

import android.text.TextUtils;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.R;
import vchat.common.ad.had.HellowAdManager;
import vchat.common.ad.interstitial.InterstitialAdManager;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.web.event.Event;
import vchat.common.widget.CommonToast;

public class RewardAdEvent extends Event {
    @Override
    public String handle(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            // Captured by the listener, which ignores callbacks whose id differs from the
            // requested one.
            final int adId = obj.getInt("adId");
            int action = obj.getInt("action");
            LogUtil.debug("dev_web", "adId:" + adId + " action:" + action);
            if (action == 0) {
                // 预加载奖励广告
                if (isAlive()) {
                    RewardAdManager.getInstance().preloadAds(fragment.getContext());
                }
            } else if (action == 1) {
                String callback = null;
                // Without a callback the ad still plays, but only the failure toasts reach the
                // user.
                if (obj.has("callback")) callback = obj.getString("callback");
                // The interstitial manager's listener is cleared before loading, the counterpart
                // of IntertitialAdEvent clearing the reward one.
                InterstitialAdManager.getInstance().setListener(null);

                final String callbackName = callback;
                HellowAdManager.getInstance().loadRewardAd(fragment.getActivity(), adId, new RewardAdManager.IRewardAd() {
                    @Override
                    public void onLoading(int adId) {
                    }

                    @Override
                    public void onLoaded(int tempAdId) {
                        if (adId == tempAdId) {
                            RewardAdManager.getInstance().show(fragment.getActivity(), adId);
                        }
                    }

                    @Override
                    public void onLoadFailed(int tempAdId) {
                        LogUtil.debug("dev_ad", "RewardAdEvent onLoadFailed");
                        if (isAlive() && !TextUtils.isEmpty(callbackName) && adId == tempAdId) {
                            fragment.callJsWithArgs(callbackName, "" + adId, "1");
                        }
                        // The toast shows even when the page is gone or the id differs, because it
                        // sits outside the guarded block.
                        CommonToast.show(KlCore.getAppContext().getString(R.string.video_flied));
                    }

                    @Override
                    public void onGetRewardStatus(boolean success, String rewardId, int tempAdId) {
                        LogUtil.debug("dev_ad", "RewardAdEvent onGetRewardStatus success:" + (success ? "1" : "0") + " rewardId:" + rewardId);
                        if (isAlive() && !TextUtils.isEmpty(callbackName) && adId == tempAdId) {
                            // For adId 7, a granted reward sends "7" and "0" to the page, and a
                            // refused reward sends "7" and "2".
                            fragment.callJsWithArgs(callbackName, adId + "", success ? "0" : "2");
                        }
                    }

                    @Override
                    public void onFailed(int tempAdId) {
                        LogUtil.debug("dev_ad", "RewardAdEvent onFailed");
                        if (isAlive() && !TextUtils.isEmpty(callbackName) && adId == tempAdId) {
                            fragment.callJsWithArgs(callbackName, "" + adId, "1");
                        }
                        CommonToast.show(KlCore.getAppContext().getString(R.string.video_flied));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
