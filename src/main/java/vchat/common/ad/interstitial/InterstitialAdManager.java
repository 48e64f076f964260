/*
 * Keeps a small pool of interstitial ads, built from the configured AdItem list, and serves them
 * to callers waiting at a numbered position. preloadAds fills up to preloadCount slots. refillAd
 * swaps a failed slot for the next unused config chosen by nextLoadItem, and loadAd routes each
 * wrapper's callbacks back into the pool. showAd and load look for a loaded ad through
 * findReadyAd. When only loading ads exist, they tell the caller onLoading and start a
 * countDownSeconds timer that ends in onLoadFailed unless a load arrives first. All these paths
 * share listener and currentPos, which are cleared on dismissal, timeout or releaseAll. setItems
 * must be called before preloading, because no ad is built while items is null.
 */
package vchat.common.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.kevin.core.app.AppManager;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import vchat.common.ad.AdInfo;
import vchat.common.ad.had.HellowAdManager;
import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;

public class InterstitialAdManager {

    // 当前加载广告列表
    List<AdInfo<IInterstitialAd>> ads = new ArrayList<>();
    // 准备要加载的广告index
    int loadIndex = 0;
    /**
     * Holds the single waiting caller for currentPos; each showAd or load overwrites it, so a
     * newer request replaces the older one.
     */
    IInterstitialListener listener;
    // 当前要显示的广告位置
    int currentPos = -1;
    // 预加载广告数量：默认是2个
    int preloadCount = 2;
    // 等待广告加载的超时时长, 默认30
    int countDownSeconds = 30;
    // 广告显示倒计时
    Subscriber countDown;
    // 可以加载的广告配置列表
    ArrayList<AdItem> items = null;

    /**
     * Lazy holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class HOLDER {
        public static final InterstitialAdManager instance = new InterstitialAdManager();
    }

    public interface IInterstitialListener {
        void onLoading(int pos);

        void onLoadFailed(int pos);

        void onLoaded(int pos);

        void onDismissed(int pos);
    }

    public interface IIntersitialAdListener {
        void onAdNotReady(int pos);

        void onAdFailed(int pos);

        void onAdLoaded(int pos);

        void onAdShown(int pos);

        void onAdClosed(int pos);
    }

    // 如果有可用的，直接显示； 否则刷新或等待加载，返回false
    public boolean showAd(Context context, int pos, IInterstitialListener listener) {
        LogUtil.verbose("app_had", "准备显示" + pos + " 号广告");
        boolean shown = false;
        this.listener = listener;
        this.currentPos = pos;
        // For example, pool states [2, 0] give (null, true), which leads to onLoading plus the
        // timer; states [2, 2] give (null, false), which leads to onLoadFailed and a fresh
        // preload.
        Pair<AdInfo, Boolean> pair = findReadyAd();
        AdInfo ad = pair.first;
        if (ad != null) {
            LogUtil.verbose("app_had", "显示了");
            shown = ((IInterstitialAd) ad.getValue()).show(pos);
        } else {
            if (!pair.second) {
                LogUtil.verbose("app_had", "失败了，去找下一个加载");
                loadIndex = 0;
                Analytics.getInstance().reportAdLoadError(pos, "", -2, "load failed", "interstitial");
                if (this.listener != null) {
                    this.listener.onLoadFailed(pos);
                }
                // No ad is loaded or loading here, so preloadAds runs releaseAll, which also
                // clears the listener that was just notified.
                preloadAds(context);
            } else if (pair.second) {
                LogUtil.verbose("app_had", "加载中，倒计时开始");
                if (this.listener != null) {
                    this.listener.onLoading(pos);
                }
                startCountDown();
            }
        }
        return shown;
    }

    /**
     * Gets an interstitial ready for pos: the listener hears onLoaded at once when one is ready,
     * or when one loads within countDownSeconds (onLoading meanwhile), else onLoadFailed.
     */
    public void load(Context context, int pos, IInterstitialListener listener) {
        this.listener = listener;
        this.currentPos = pos;
        if (findReadyAd().first != null) {
            cancelCountDown();
            if (listener != null) {
                listener.onLoaded(pos);
            }
            return;
        }
        preloadAds(context);
        // Set again because preloadAds may have run releaseAll, which sets listener to null.
        this.listener = listener;
        // Checked after preloading so that requests just started can count as loading.
        if (findReadyAd().second) {
            if (listener != null) {
                listener.onLoading(pos);
            }
            startCountDown();
        } else if (listener != null) {
            listener.onLoadFailed(pos);
        }
    }

    private void startCountDown() {
        // Only one timer runs at a time; a new wait restarts the full countDownSeconds.
        cancelCountDown();
        countDown = RxTools.countDown(countDownSeconds, new RxTools.IRxCountDown() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(int countDown) {

            }

            @Override
            public void onComplete() {
                LogUtil.verbose("app_had", "广告位" + currentPos + "显示超时了");
                if (listener != null) {
                    listener.onLoadFailed(currentPos);
                }
                Analytics.getInstance().logAdTimeout(currentPos, "", "interstitial");
                // Clearing currentPos stops a late onAdLoaded from firing onLoaded for a wait that
                // has already timed out.
                listener = null;
                currentPos = -1;
            }

            @Override
            public void onError() {

            }
        });
    }

    private void cancelCountDown() {
        if (countDown != null) {
            countDown.unsubscribe();
            countDown = null;
        }
    }

    /**
     * Shows the first loaded ad without touching listener or currentPos, so no timer or waiting
     * callback is involved; it returns false when nothing is loaded.
     */
    public boolean show(int pos) {
        boolean shown = false;
        Pair<AdInfo, Boolean> pair = findReadyAd();
        AdInfo ad = pair.first;
        if (ad != null && ad.getValue() != null) {
            shown = ((IInterstitialAd) ad.getValue()).show(pos);
        }
        return shown;
    }

    private Context resolveContext(Context context) {
        // A finishing activity is swapped for the top activity when there is one; every other
        // context passes through unchanged.
        if (context != null && (context instanceof Activity)) {
            if (((Activity) context).isFinishing() && AppManager.getInstance().getTopActivity() != null) {
                context = AppManager.getInstance().getTopActivity();
                LogUtil.info("app_openad", "reset activity :" + context);
            }
        }
        return context;
    }

    public void preloadAds(Context context) {
        // 先看看当前的缓存里有没有可以展示的广告,有的话就不release所有
        if (!hasAvailableAd()) {
            LogUtil.verbose("app_had", "没有可以显示的广告，先release，缓存数量是:" + ads.size());
            releaseAll();
        }


        if (items != null) {
            // Slots 0 to preloadCount-1: an existing slot is refilled only if its ad failed, and a
            // missing slot gets a new ad. With preloadCount 2 and ads [loaded, failed], slot 1 is
            // refilled; with ads [loaded], one ad is added.
            for (int i = 0; i < preloadCount; i++) {
                if (ads.size() > i) {
                    AdInfo<IInterstitialAd> adInfo = ads.get(i);
                    if (adInfo == null || adInfo.getValue().getState() == 2) {
                        // refillAd appends the replacement at the end of ads, so slot positions
                        // shift after a refill.
                        refillAd(context, adInfo);
                    }
                } else {
                    refillAd(context, null);
                }
            }
        }
    }

    /**
     * An ad that is still loading counts as available too, so a pool that is still loading is kept
     * rather than released.
     */
    private boolean hasAvailableAd() {
        if (ads != null && ads.size() > 0) {
            for (AdInfo<IInterstitialAd> item : ads) {
                if (item.getValue() != null) {
                    int state = item.getValue().getState();
                    if (state == 1) {
                        return true;
                    } else if (state == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Releases every wrapper and empties the pool. loadIndex goes back to 0 so nextLoadItem scans
     * the configs from the start, and the waiting listener is dropped.
     */
    public void releaseAll() {
        for (AdInfo<IInterstitialAd> ad : ads) {
            if (ad != null && ad.getValue() != null) {
                ad.getValue().release();
            }
        }
        ads.clear();
        loadIndex = 0;
        listener = null;
    }

    /**
     * Returns the first loaded ad paired with false, even when other ads are still loading.
     * Otherwise it returns null paired with whether any ad is in state 0, so an empty pool gives
     * (null, false).
     */
    public Pair<AdInfo, Boolean> findReadyAd() {
        boolean isLoading = false;
        if (ads != null && ads.size() > 0) {
            for (AdInfo<IInterstitialAd> item : ads) {
                if (item.getValue() != null) {
                    int code = item.getValue().getState();
                    if (code == 1) {
                        return new Pair<>(item, false);
                    } else if (code == 0) {
                        isLoading = true;
                    }
                }
            }
        }
        return new Pair<>(null, isLoading);
    }

    public void setItems(ArrayList<AdItem> items) {
        this.items = items;
    }

    public void setListener(IInterstitialListener listener) {
        this.listener = listener;
    }

    public void setCountDownSeconds(int seconds) {
        this.countDownSeconds = seconds;
    }

    public void setPreloadCount(int count) {
        this.preloadCount = count;
        // A zero or negative count falls back to the default of 2.
        if (preloadCount <= 0) {
            preloadCount = 2;
        }
    }

    /**
     * Replaces adInfo, which is released and removed when non-null, with an ad for the next unused
     * config. When nextLoadItem finds no such config, the pool just shrinks by one.
     */
    public void refillAd(Context context, AdInfo<IInterstitialAd> adInfo) {
        if (adInfo != null) {
            if (adInfo.getValue() != null) {
                adInfo.getValue().release();
            }
            ads.remove(adInfo);
        }
        AdItem item = nextLoadItem();
        if (item != null) {
            AdInfo<IInterstitialAd> temp = new AdInfo<>();
            IInterstitialAd newAd = createAd(item);
            temp.setValue(newAd);
            // The key is the ad unit id: init receives it, and nextLoadItem compares against it to
            // avoid duplicates.
            temp.setKey(item.getAd_id());
            ads.add(temp);
            loadAd(context, temp);
        }
    }

    /**
     * Starts the wrapper and routes its callbacks back into the pool. A null wrapper, from an
     * unknown platform, is replaced at once, and these repeated replacements end when nextLoadItem
     * runs out of configs.
     */
    public void loadAd(Context context, AdInfo<IInterstitialAd> adInfo) {
        IInterstitialAd ad = adInfo.getValue();
        if (ad != null) {
            LogUtil.debug("app_had", "去加载插屏广告： pos:" + adInfo.getKey());
            ad.init(resolveContext(context), adInfo.getKey());
            ad.setAdListener(new IIntersitialAdListener() {
                @Override
                public void onAdNotReady(int pos) {
                    if (listener != null && currentPos == pos) {
                        listener.onLoading(pos);
                    }
                }

                @Override
                public void onAdFailed(int pos) {
                    LogUtil.debug("app_had", "插屏广告加载失败了：" + pos + " current pos:" + currentPos);
                    // A failed ad is swapped for the next unused config rather than retried.
                    refillAd(resolveContext(context), adInfo);
                }

                @Override
                public void onAdLoaded(int pos) {
                    // A load carries the position the ad was last shown at, so any ad that loads
                    // serves the caller waiting for currentPos; its wait is over.
                    if (listener != null && currentPos != -1) {
                        cancelCountDown();
                        listener.onLoaded(currentPos);
                    }
                }

                @Override
                public void onAdShown(int pos) {
                    HellowAdManager.getInstance().setInterstitialShowing(true);
                }

                @Override
                public void onAdClosed(int pos) {
                    LogUtil.debug("app_had", "关闭插屏广告：" + pos + " current pos:" + currentPos);
                    HellowAdManager.getInstance().setInterstitialShowing(false);
                    // Only the caller waiting on this same position hears the dismissal, and the
                    // wait is cleared afterwards.
                    if (listener != null && currentPos == pos) {
                        listener.onDismissed(pos);
                        listener = null;
                        currentPos = -1;
                    }
                    // The same wrapper reloads, so the slot keeps its config for the next show.
                    ad.loadAd(resolveContext(context));
                }
            });
        } else {
            LogUtil.debug("app_had", "没有handler，失败了");
            refillAd(resolveContext(context), adInfo);
        }
    }

    /**
     * Scans configs from loadIndex and returns the first whose ad id is not already in the pool,
     * moving loadIndex past it. With items [A, B, C], loadIndex 0 and A in the pool, it returns B
     * and sets loadIndex to 2. It returns null when every remaining config is already in use.
     */
    public AdItem nextLoadItem() {
        LogUtil.verbose("app_had", "NextLoadItem：" + loadIndex + " 广告条数：" + items.size());
        if (loadIndex > items.size() - 1) {
            return null;
        }
        for (int i = loadIndex; i < items.size(); i++) {
            AdItem item = items.get(i);
            boolean exist = false;
            for (AdInfo<IInterstitialAd> temp : ads) {
                if (temp.getKey().equals(item.getAd_id())) {
                    exist = true;
                }
            }
            if (!exist) {
                loadIndex = i + 1;
                return item;
            }
        }
        return null;
    }

    private IInterstitialAd createAd(AdItem item) {
        // Platform codes 1, 2, 4 and 5 each pick a wrapper; any other code gives null, and loadAd
        // handles that by refilling the slot.
        if (item.getPlatform() == 1) {//facebook
            return new FaceBookInterstitialAd();
        } else if (item.getPlatform() == 2) {//谷歌
            return new GoogleInterstitialAd();
        } else if (item.getPlatform() == 4) {
            return new ALInterstitialAd();
        } else if (item.getPlatform() == 5) {
            return new ALSingleInterstitialAd();
        }
        return null;
    }

    public static InterstitialAdManager getInstance() {
        return HOLDER.instance;
    }
}
