package vchat.common.ad.reward;

import android.app.Activity;
import android.content.Context;

import com.kevin.core.app.AppManager;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import vchat.common.ad.AdInfo;
import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;

/**
 * Singleton that keeps up to preloadCount reward ads loading from the configured items, shows the
 * first one ready and tells the caller the reward when it closes. A show or load asked for while
 * ads are still loading waits up to countDownSeconds for one.
 */
public class RewardAdManager {

    // 当前加载广告列表
    List<AdInfo<IFaceRewardAd>> ads = new ArrayList<>();
    // 准备要加载的广告index
    int loadIndex = 0;
    IRewardAd listener;
    // 当前要显示的广告位置
    int currentPos = -1;
    // 等待中的请求：广告到了就显示（true）或只通知已加载（false）
    boolean waitingToShow = false;
    boolean waiting = false;
    // 预加载广告数量：默认是2个
    int preloadCount = 2;
    // 等待广告加载的超时时长, 默认30
    int countDownSeconds = 30;
    Subscriber countDown;
    // 正在显示的广告
    AdInfo<IFaceRewardAd> showing;
    // 可以加载的广告配置列表
    ArrayList<AdItem> items = null;
    // 显示广告用的页面（等待中的请求到时用它显示）
    WeakReference<Context> showContext = new WeakReference<>(null);
    WeakReference<Activity> attached = new WeakReference<>(null);

    private static final class HOLDER {
        public static final RewardAdManager instance = new RewardAdManager();
    }

    public static RewardAdManager getInstance() {
        return HOLDER.instance;
    }

    /**
     * What the caller of a show or load hears. Each event has names from several callers; the
     * defaults hand an event on to its next name, so an implementer hears it under the one it
     * overrides: not ready / loading (onAdNotReady, onAdLoading, onStartLoading, onLoading), loaded
     * for a load request (onLoaded), timed out (onTimeout, onAdShowFailed, onLoadFailed), failed
     * (onFailed), the reward (onRewardResult, onRewardVerify, onGetRewardStatus), closed without
     * reward (onAdSkipped) and closed (onAdClosed).
     */
    public interface IRewardAd {
        default void onAdNotReady(int pos) {
            onAdLoading(pos);
        }

        default void onAdLoading(int pos) {
            onStartLoading(pos);
        }

        default void onStartLoading(int pos) {
            onLoading(pos);
        }

        default void onLoading(int pos) {
        }

        default void onLoaded(int pos) {
        }

        default void onTimeout(int pos) {
            onAdShowFailed(pos);
        }

        default void onAdShowFailed(int pos) {
            onLoadFailed(pos);
        }

        default void onLoadFailed(int pos) {
        }

        default void onFailed(int pos) {
        }

        default void onRewardResult(boolean rewarded, String rewardKey, int pos) {
            onRewardVerify(rewarded, rewardKey, pos);
        }

        default void onRewardVerify(boolean rewarded, String rewardKey, int pos) {
            onGetRewardStatus(rewarded, rewardKey, pos);
        }

        default void onGetRewardStatus(boolean rewarded, String rewardKey, int pos) {
        }

        default void onAdSkipped(int pos) {
        }

        default void onAdClosed(int pos) {
        }
    }

    public void setListener(IRewardAd listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<AdItem> items) {
        this.items = items;
    }

    public void setCountDownSeconds(int seconds) {
        this.countDownSeconds = seconds;
    }

    public void setPreloadCount(int count) {
        // Zero or negative counts fall back to the default of 2.
        this.preloadCount = count;
        if (preloadCount <= 0) {
            preloadCount = 2;
        }
    }

    /** The page ads are loaded and shown with while the given one is gone. */
    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    /**
     * Shows a ready ad for pos and returns true; otherwise starts loading, tells the listener it is
     * not ready and shows the first ad that loads within countDownSeconds, or tells it failed when
     * nothing can load.
     */
    public boolean show(Context context, int pos, IRewardAd listener) {
        LogUtil.verbose("app_had", "准备显示激励视频" + pos);
        this.listener = listener;
        this.currentPos = pos;
        this.showContext = new WeakReference<>(context);
        AdInfo<IFaceRewardAd> ad = findReadyAd();
        if (ad != null) {
            cancelWaiting();
            showing = ad;
            return ad.getValue().showAd(resolveContext(context), pos);
        }
        waitForAd(context, pos, true);
        return false;
    }

    /** Shows a ready ad for pos to the current listener (after it heard onLoaded). */
    public boolean show(Activity activity, int pos) {
        return show(activity, pos, listener);
    }

    /**
     * Gets an ad ready for pos: the current listener hears onLoaded at once when one is ready, or
     * when one loads within countDownSeconds.
     */
    public void loadAd(Activity activity, int pos) {
        this.currentPos = pos;
        this.showContext = new WeakReference<>(activity);
        if (findReadyAd() != null) {
            cancelWaiting();
            if (listener != null) {
                listener.onLoaded(pos);
            }
            return;
        }
        waitForAd(activity, pos, false);
    }

    private void waitForAd(Context context, int pos, boolean toShow) {
        preloadAds(context);
        if (isLoading()) {
            waiting = true;
            waitingToShow = toShow;
            if (listener != null) {
                listener.onAdNotReady(pos);
            }
            startCountDown();
        } else {
            LogUtil.verbose("app_had", "激励视频没有可加载的广告：" + pos);
            Analytics.getInstance().reportAdLoadError(pos, "", -2, "load failed", "reward");
            cancelWaiting();
            IRewardAd l = listener;
            clearRequest();
            if (l != null) {
                l.onFailed(pos);
            }
        }
    }

    private void startCountDown() {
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
                LogUtil.verbose("app_had", "激励视频" + currentPos + "等待超时了");
                int pos = currentPos;
                IRewardAd l = listener;
                waiting = false;
                clearRequest();
                Analytics.getInstance().logAdTimeout(pos, "", "reward");
                if (l != null) {
                    l.onTimeout(pos);
                }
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

    private void cancelWaiting() {
        waiting = false;
        cancelCountDown();
    }

    private void clearRequest() {
        listener = null;
        currentPos = -1;
    }

    /** After an ad closed: fill the pool again with the page that is still there. */
    public void handleAdClosed(Activity activity, int pos) {
        LogUtil.verbose("app_had", "激励视频关闭后补充：" + pos);
        preloadAds(activity);
    }

    public void preloadAds(Context context) {
        if (!hasAvailableAd()) {
            releaseAds();
        }
        if (items != null) {
            // Slots 0 to preloadCount-1: a failed ad is replaced by the next item, a missing slot
            // is filled.
            for (int i = 0; i < preloadCount; i++) {
                if (ads.size() > i) {
                    AdInfo<IFaceRewardAd> adInfo = ads.get(i);
                    if (adInfo.getValue() == null || adInfo.getValue().getStatus() == 2) {
                        refillAd(context, adInfo);
                    }
                } else {
                    refillAd(context, null);
                }
            }
        }
    }

    private boolean hasAvailableAd() {
        return findReadyAd() != null || isLoading();
    }

    private boolean isLoading() {
        for (AdInfo<IFaceRewardAd> item : ads) {
            if (item.getValue() != null && item.getValue().getStatus() == 0) {
                return true;
            }
        }
        return false;
    }

    private AdInfo<IFaceRewardAd> findReadyAd() {
        for (AdInfo<IFaceRewardAd> item : ads) {
            if (item.getValue() != null && item.getValue().getStatus() == 1) {
                return item;
            }
        }
        return null;
    }

    /** Releases every ad and forgets the caller of a pending request. */
    public void releaseAll() {
        releaseAds();
        cancelWaiting();
        clearRequest();
    }

    private void releaseAds() {
        showing = null;
        for (AdInfo<IFaceRewardAd> ad : ads) {
            if (ad.getValue() != null) {
                ad.getValue().release();
            }
        }
        ads.clear();
        loadIndex = 0;
    }

    private Context resolveContext(Context context) {
        // A finishing or gone page can't host an ad: the attached page or the top one takes its place.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            Activity activity = attached.get();
            if (activity == null || activity.isFinishing()) {
                activity = AppManager.getInstance().getTopActivity();
            }
            if (activity != null) {
                return activity;
            }
        }
        return context;
    }

    private void refillAd(Context context, AdInfo<IFaceRewardAd> adInfo) {
        if (adInfo != null) {
            if (adInfo.getValue() != null) {
                adInfo.getValue().release();
            }
            ads.remove(adInfo);
        }
        AdItem item = nextLoadItem();
        if (item != null) {
            AdInfo<IFaceRewardAd> temp = new AdInfo<>();
            temp.setValue(createAd(item));
            temp.setKey(item.getAd_id());
            ads.add(temp);
            loadAd(context, temp);
        }
    }

    private void loadAd(final Context context, final AdInfo<IFaceRewardAd> adInfo) {
        final IFaceRewardAd ad = adInfo.getValue();
        if (ad == null) {
            refillAd(context, adInfo);
            return;
        }
        LogUtil.debug("app_had", "去加载激励视频： id:" + adInfo.getKey());
        // initialize drops any listener, so the listener is set after it; its callbacks come later
        // on the main thread.
        ad.initialize(resolveContext(context), adInfo.getKey(), adInfo.getKey());
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        ad.setListener(new BaseRewardAd.IFaceRewardAdListener() {
            @Override
            public void onAdNotReady(int id) {
            }

            @Override
            public void onAdFailed(int id) {
                LogUtil.debug("app_had", "激励视频失败了：" + adInfo.getKey());
                if (ads.contains(adInfo)) {
                    refillAd(resolveContext(contextRef.get()), adInfo);
                }
                boolean showFailed = adInfo == showing;
                if (showFailed) {
                    showing = null;
                }
                if (showFailed || (waiting && !isLoading() && findReadyAd() == null)) {
                    int pos = currentPos;
                    IRewardAd l = listener;
                    cancelWaiting();
                    clearRequest();
                    if (l != null) {
                        l.onFailed(pos);
                    }
                }
            }

            @Override
            public void onAdLoaded(int id) {
                if (!waiting) {
                    return;
                }
                cancelWaiting();
                if (waitingToShow) {
                    Context showWith = showContext.get();
                    showing = adInfo;
                    ad.showAd(resolveContext(showWith != null ? showWith : contextRef.get()), currentPos);
                } else if (listener != null) {
                    listener.onLoaded(currentPos);
                }
            }

            @Override
            public void onAdShown(int id) {
                RewardAdHandle.getInstance().onRewardAdShown(id);
            }

            @Override
            public void onAdClosed(boolean rewarded, String unitId, int id) {
                IRewardAd l = listener;
                showing = null;
                clearRequest();
                // The shown ad is used up: it loads again for the next show.
                ad.preload(resolveContext(contextRef.get()));
                if (l != null) {
                    l.onRewardResult(rewarded, unitId, id);
                    if (!rewarded) {
                        l.onAdSkipped(id);
                    }
                    l.onAdClosed(id);
                }
            }
        });
    }

    /**
     * Walks items from loadIndex and returns the first whose ad id is not already in the pool;
     * null when the list is used up.
     */
    private AdItem nextLoadItem() {
        if (items == null || loadIndex > items.size() - 1) {
            return null;
        }
        for (int i = loadIndex; i < items.size(); i++) {
            AdItem item = items.get(i);
            boolean exist = false;
            for (AdInfo<IFaceRewardAd> temp : ads) {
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

    /**
     * Platform codes as for interstitials: 1 Facebook, 2 Google, 4 and 5 the AppLovin variants.
     */
    private IFaceRewardAd createAd(AdItem item) {
        if (item.getPlatform() == 1) {
            return new FaceBookRewardAd();
        } else if (item.getPlatform() == 2) {
            return new GoogleRewardAd();
        } else if (item.getPlatform() == 4) {
            return new ALRewardAd();
        } else if (item.getPlatform() == 5) {
            return new ALSingleRewardAd();
        }
        return null;
    }
}
