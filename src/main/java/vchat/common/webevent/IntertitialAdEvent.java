/*
 * Preloads or shows an interstitial ad for the page and reports its outcome to a JavaScript
 * callback. Action 0 preloads through InterstitialAdManager. Action 1 loads the ad through
 * HellowAdManager, shows it once loaded, and calls back on load failure or dismissal. Listener
 * callbacks compare their ad id with the requested adId, so events for other ads are ignored.
 */
package vchat.common.webevent;

import android.text.TextUtils;

import com.kevin.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.ad.had.HellowAdManager;
import vchat.common.ad.interstitial.InterstitialAdManager;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.web.event.Event;

public class IntertitialAdEvent extends Event {

    @Override
    public String handle(final String params) {
        try {
            JSONObject obj = new JSONObject(params);
            // Declared final because the anonymous listener captures it to filter callbacks.
            final int adId = obj.getInt("adId");
            int action = obj.getInt("action");

            LogUtil.debug("dev_web", "adId:" + adId + " action:" + action);
            if (action == 0) {
                // 需要先判断webview销毁没有
                if(isAlive()){
                    InterstitialAdManager.getInstance().preloadAds(fragment.getContext());
                }
            } else if (action == 1) {
                // callback is optional; without it the ad still loads and shows, but the page is
                // never told the outcome.
                String callback = null;
                if (obj.has("callback")) {
                    callback = obj.getString("callback");
                }
                LogUtil.debug("dev_web", "callback:" + callback);
                // The reward manager's listener is reset before loading, mirroring RewardAdEvent,
                // which resets the interstitial one.
                RewardAdManager.getInstance().setListener(null);

                final String callbackName = callback;
                HellowAdManager.getInstance().loadInterstitialAd(fragment.getContext(), adId,
                        new InterstitialAdManager.IInterstitialListener() {
                            @Override
                            public void onLoading(int adId) {
                            }

                            @Override
                            public void onLoaded(int tempAdId) {
                                if (adId == tempAdId) {
                                    InterstitialAdManager.getInstance().show(adId);
                                }
                            }

                            @Override
                            public void onLoadFailed(int tempAdId) {
                                LogUtil.debug("dev_web", "插屏广告加载失败：" + tempAdId);
                                if (isAlive() && !TextUtils.isEmpty(callbackName) && tempAdId == adId) {
                                    // Status 0 means a load failure; isAlive() is checked first
                                    // because the callback can arrive after the page is gone.
                                    invokeJs(callbackName, "" + tempAdId, "0");
                                }
                            }

                            @Override
                            public void onDismissed(int id) {
                                LogUtil.debug("dev_web", "插屏广告关闭：" + id);
                                if (isAlive() && !TextUtils.isEmpty(callbackName) && id == adId) {
                                    // Status 1 reports dismissal, so for adId 5 the page receives
                                    // "5" and "1".
                                    invokeJs(callbackName, "" + adId, "1");
                                }
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
