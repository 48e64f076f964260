/*
 * A process-wide singleton that fetches two ad configurations through RxTools2Kt.execute, where
 * each load step makes a synchronous REST call. prepare loads the GetAds list, which getAdById and
 * isAdEnabled search. onSdkInitialized loads GetNewAds, keeps the native ad, reconfigures the
 * interstitial and reward managers, posts GotAdsEvent and starts a reward preload. Lookups return
 * nothing until prepare succeeds, and failures keep the previous state.
 */
package vchat.common.ad;

import android.content.Context;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.ad.had.HellowAdManager;
import vchat.common.ad.interstitial.InterstitialAdManager;
import vchat.common.ad.reward.RewardAdManager;
import vchat.common.entity.Ads;
import vchat.common.entity.NewAdsConfig;
import vchat.common.entity.response.AdConfigResponse;
import vchat.common.entity.response.NewAdsConfigResponse;
import vchat.common.event.GotAdsEvent;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class AdManager {

    /**
     * Null until prepare succeeds; a response without data leaves the previous list in place.
     */
    ArrayList<Ads> adList;
    /**
     * Null until onSdkInitialized receives a config. Each later config overwrites it, even with
     * null.
     */
    private Ads nativeAd = null;

    /**
     * The holder class is initialized on the first getInstance call, and the JVM guarantees that
     * this initialization runs only once across threads.
     */
    public static AdManager getInstance() {
        return HOLDER.INSTANCE;
    }

    public void prepare() {
        RxTools2Kt.execute(new IExec<AdConfigResponse>() {
            @Override
            public AdConfigResponse load() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/common/CommonApi/GetAds");
                return builder.syncClient(AdConfigResponse.class).create();
            }

            @Override
            public void onSuccess(AdConfigResponse data) {
                if (data != null) {
                    // A non-null response replaces the list wholesale, even when its getAds() is
                    // null.
                    adList = data.getAds();
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {
            }

        });
    }

    /**
     * The context is used only at the end, for preloading reward ads.
     */
    public void onSdkInitialized(Context context) {
        LogUtil.verbose("demo_had", "fetchnewads");
        RxTools2Kt.execute(new IExec<NewAdsConfigResponse>() {
            @Override
            public NewAdsConfigResponse load() throws Exception {
                LogUtil.verbose("demo_had", "fetching");
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/common/CommonApi/GetNewAds");
                return builder.syncClient(NewAdsConfigResponse.class).create();
            }

            @Override
            public void onSuccess(NewAdsConfigResponse data) {
                if (data != null) {
                    NewAdsConfig newAdsConfig = data.getAds();
                    if (newAdsConfig != null) {
                        nativeAd = newAdsConfig.getNativeAd();
                        LogUtil.info("demo_native", nativeAd + "");

                        //插屏广告获取
                        Ads interstitialAd = newAdsConfig.getChaping();
                        // For each ad type, the cached ads are released before the new timeout,
                        // load list and cache count are applied, so cached items from an older
                        // config are dropped first.
                        if (interstitialAd != null) {
                            InterstitialAdManager.getInstance().releaseAll();
                            InterstitialAdManager.getInstance().setCountDownSeconds(interstitialAd.getAd_load_timeout());
                            InterstitialAdManager.getInstance().setItems(interstitialAd.getAd_load_list());
                            InterstitialAdManager.getInstance().setPreloadCount(interstitialAd.getAd_total_cache());
                        }
                        //激励广告获取
                        Ads rewardAd = newAdsConfig.getJili();
                        if (rewardAd != null) {
                            RewardAdManager.getInstance().releaseAll();
                            RewardAdManager.getInstance().setCountDownSeconds(rewardAd.getAd_load_timeout());
                            RewardAdManager.getInstance().setItems(rewardAd.getAd_load_list());
                            RewardAdManager.getInstance().setPreloadCount(rewardAd.getAd_total_cache());
                        }

                        //通知各页面获取到广告
                        GotAdsEvent gotAdsEvent = new GotAdsEvent();
                        // The event is posted after both managers have been updated, so
                        // subscribers see the new settings.
                        EventBus.getDefault().post(gotAdsEvent);

                        //激励广告数据获取到，立即预加载一批
                        HellowAdManager.getInstance().preloadAds(context);
                    }
                }
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                LogUtil.verbose("demo_had", "onGetValueError");
            }
        });
    }

    @Nullable
    public Ads getAdById(int id) {
        if (adList != null) {
            for (Ads bean : adList) {
                if (bean.getId() == id) {
                    return bean;
                }
            }
        }
        return null;
    }

    @Nullable
    public Ads getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns false when the list is not loaded, when the id is absent, or when the entry is
     * disabled.
     */
    public boolean isAdEnabled(int id) {
        if (adList != null) {
            Ads bean = getAdById(id);
            if (bean != null) {
                return bean.isEnable();
            }
        }
        return false;
    }

    private final static class HOLDER {
        private final static AdManager INSTANCE = new AdManager();
    }
}
