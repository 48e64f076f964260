/*
 * Holds at most one loaded open-screen ad and refills it from the remote config. loadAd guards
 * with the fetching flag, reads the openAd config and runs loadAds through RxTools2Kt.execute.
 * loadAds walks the config's load list in order, keeps the first item that loads as currentAd, and
 * clears fetching when it returns. Callers take the result with getReadyAd or, for native items,
 * getNativeAdView, and call releaseAd to drop it. A per-user launch count and login time are kept
 * in SPUtils stores named by the user id.
 */
package vchat.common.ad.openad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.app.AppManager;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscriber;

import vchat.common.ad.IAd;
import vchat.common.ad.NativeAdMaker;
import vchat.common.analytics.Analytics;
import vchat.common.entity.AdItem;
import vchat.common.entity.Ads;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class OpenAdManager {

    /**
     * Pending cache-expiry countdown; each startCountDown unsubscribes the old one before
     * replacing it.
     */
    Subscriber countDownSubscriber;

    IAd currentAd = null;

    /**
     * True from loadAd's start until loadAds returns, onError fires or releaseAd runs; a second
     * loadAd during that time does nothing.
     */
    boolean fetching = false;

    NativeAdMaker nativeAdMaker = new NativeAdMaker(null, false);

    /**
     * A finishing Activity is swapped for the current top Activity when one exists; a non-Activity
     * or null context passes through unchanged.
     */
    private Context resolveActivity(Context context){
        if (context != null && context instanceof Activity){
            if (((Activity)context).isFinishing() && AppManager.getInstance().getTopActivity() != null){
                context = AppManager.getInstance().getTopActivity();
                LogUtil.info("jdoe_openad", "reset activity :" + context);
            }
        }

        return context;
    }

    /**
     * synchronized serializes overlapping loads on this singleton. Each item is tried at most
     * once; items with other types or platforms are skipped, and any failure moves on to the next
     * item.
     */
    private synchronized IAd loadAds(final Context context, final Ads ads){
        for (final AdItem adItem : ads.getAd_load_list()){

            // Native items are loaded by NativeAdMaker, and an exception from it counts as
            // failure.
            if (adItem.getType().equals("native_interstitial")){
                try {
                    currentAd = nativeAdMaker.loadAd(ads, adItem);
                    LogUtil.debug("jdoe_openad","请求到了native开屏广告");
                    fetching = false;
                    return currentAd;
                }catch (Exception e){
                    LogUtil.debug("jdoe_openad","navite开屏加载失败，去看下一条");
                    continue;
                }

            } else if (adItem.getType().equals("interstitial")){
                // Platform 1 uses the blocking loadSync; a failed load throws from throwError and
                // lands in the catch, which releases the ad.
                if (adItem.getPlatform() == 1){

                    FaceBookOpenAd openAd = null;
                    try {
                        openAd = new FaceBookOpenAd(context, ads, adItem);
                        if (openAd.loadSync(context)){
                            currentAd = openAd;
                            fetching = false;
                            LogUtil.debug("jdoe_openad","请求到了facebook开屏广告");
                            return openAd;
                        }
                        openAd.release();
                    }catch (Exception e){
                        if (openAd != null) openAd.release();
                        e.printStackTrace();
                        LogUtil.debug("jdoe_openad","facebook开屏加载失败，去看下一条");
                        continue;
                    }
                } else if (adItem.getPlatform() == 2){

                    try {
                        // The Google ad is created and loaded inside runOnUiThread, so its result
                        // comes back through these atomics and the one-slot array while this
                        // thread polls.
                        final AtomicBoolean loadSuccess = new AtomicBoolean(false);
                        final AtomicBoolean loadDone = new AtomicBoolean(false);
                        final IOpenAd[] ad = new IOpenAd[1];
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ad[0] = new GoogleOpenAd(context, ads, adItem);
                                    ad[0].loadAd(context, new ILoadCallback() {
                                        @Override
                                        public void onSuccess() {
                                            loadSuccess.set(true);
                                            loadDone.set(true);
                                        }

                                        @Override
                                        public void onFailure() {
                                            loadSuccess.set(false);
                                            loadDone.set(true);
                                        }
                                    });
                                }catch (Exception e){
                                    loadSuccess.set(false);
                                    loadDone.set(true);
                                }

                            }
                        });

                        // Poll until the UI-thread load reports back, at most the load timeout
                        long deadline = System.currentTimeMillis() + (ads.getAd_load_timeout() > 0 ? ads.getAd_load_timeout() : 30) * 1000L;
                        // Example: an ad_load_timeout of 5 gives a 5000 ms deadline checked every
                        // 100 ms; a value of 0 or less falls back to 30 s, the same as
                        // BaseOpenAd.loadTimeoutMillis.
                        while (!loadDone.get() && System.currentTimeMillis() < deadline){
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // A timeout leaves loadSuccess false, so the item is treated as failed and
                        // its ad is released.
                        if (loadSuccess.get()){
                            LogUtil.debug("jdoe_openad","请求到了Admob开屏广告");
                            currentAd = ad[0];
                            fetching = false;
                            // Only this branch starts the cache countdown that later reloads the
                            // ad.
                            startCountDown(context, ads);
                            return ad[0];
                        }else {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ad[0] != null) ad[0].release();
                                }
                            });
                            LogUtil.debug("jdoe_openad","Admob开屏加载失败，去看下一条");
                            continue;
                        }
                    }catch (Exception e){
                        LogUtil.debug("jdoe_openad","Admob开屏加载失败，去看下一条=>" + e.getMessage());
                        continue;
                    }

                } else if (adItem.getPlatform() == 4) {

                    // Platform 4 works like platform 1: ALOpenAd's loadSync throws on failure, so
                    // the catch releases the ad.
                    IOpenAd openAd = null;
                    try {
                        openAd = new ALOpenAd(context, ads, adItem);
                        LogUtil.debug("jdoe_openad", "applovin ad inited");
                        boolean loaded = openAd.loadSync(context);
                        LogUtil.debug("jdoe_openad", "loadSync finish ,status:" + loaded);
                        if (loaded) {
                            currentAd = openAd;
                            fetching = false;
                            LogUtil.debug("jdoe_openad", "请求到了AppLovin开屏广告");
                            return openAd;
                        }
                    } catch (Exception e) {
                        if (openAd != null) openAd.release();
                        e.printStackTrace();
                        LogUtil.debug("jdoe_openad", "AppLovin开屏加载失败，去看下一条");
                        continue;
                    }

                }
            }
        }



        LogUtil.debug("jdoe_openad","广告全部失败了，一条都没加载到");
        //一条都没加载到 广告位置无填充
        Analytics.getInstance().reportAdNoFill(55, "", 1, "", "open");

        // Cleared here as well, so a later loadAd can retry after every item has missed.
        fetching = false;
        return null;
    }

    private IAd getCurrentAd(){
        if (currentAd !=null){
            return currentAd;
        }else{
            return null;
        }
    }





    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private final static class HOLDER { public static final OpenAdManager INSTANCE = new OpenAdManager();}

    public static OpenAdManager getInstance() {
        return HOLDER.INSTANCE;
    }


    /**
     * Does nothing when ad_cache_time is 0 or less; otherwise any running countdown is cancelled
     * first so only one can fire.
     */
    private void startCountDown(final Context context, Ads ads){
        int cacheTime = ads.getAd_cache_time();
        LogUtil.debug("jdoe_openad","超时时间：" + cacheTime);
        if (cacheTime > 0){
            if (countDownSubscriber != null)
                countDownSubscriber.unsubscribe();
            countDownSubscriber = RxTools.countDown(cacheTime, new RxTools.IRxCountDown() {
                @Override
                public void onTick(int time) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {
                    // Reloads only if the held ad is still a GoogleOpenAd; releaseAd clears
                    // fetching first, so the following loadAd is not turned away.
                    if (currentAd != null && currentAd instanceof GoogleOpenAd){
                        releaseAd();
                        loadAd(context);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    public View getNativeAdView(Context context, NativeAdMaker.CallBack callBack){
        // The callback is registered before createView builds the view for currentAd, which is
        // null when no ad is held.
        nativeAdMaker.setCallBack(callBack);
        return nativeAdMaker.createView(currentAd, context);
    }


    public void loadAd(final Context context){
        // Returns at once while a load is in flight; fetching is set before the config check, so
        // the else branch has to clear it.
        if (fetching){
            return;
        }
        fetching = true;
        final Ads openAd = ConfigManager.getInstance().getConfigInfo().openAd;
        // An absent or empty load list means there is nothing to fetch, so fetching is reset
        // instead of starting work.
        if (openAd != null && openAd.getAd_load_list() != null && openAd.getAd_load_list().size() > 0){
            RxTools2Kt.execute(new IExec<Object>() {
                @Override
                public Object load() throws Exception {
                    LogUtil.debug("jdoe_openad","开始下载广告");
                    // The context is resolved when the job runs, not when loadAd is called; the
                    // return value is ignored because loadAds stores the result in currentAd.
                    loadAds(resolveActivity(context), openAd);
                    return null;
                }

                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onError(@NotNull LocaleException exception) {
                    LogUtil.debug("jdoe_openad","fetchAd error:" + exception.getMessage());
                    // Clears the flag when loadAds throws, so later loadAd calls are not blocked.
                    fetching = false;
                }
            }, OpenAdManager.class);

        } else {
            fetching = false;
        }
    }

    public int getLaunchTimes(){
        // Values live in an SPUtils store named by the current user's id, so each user has
        // separate entries.
        String uid = String.valueOf(UserManager.getInstance().getUserInfo().userId);
        return SPUtils.getInstance(uid).getInt("KEY_LAUNCH_TIMES");
    }
    public long getLoginTime(){
        String uid = String.valueOf(UserManager.getInstance().getUserInfo().userId);
        return SPUtils.getInstance(uid).getLong("KEY_LOGIN_TIME");
    }


    public IAd getReadyAd(){
        final Ads openAd = ConfigManager.getInstance().getConfigInfo().openAd;
        // Returns the held ad only while the config still lists open ads, and null otherwise, even
        // if an ad is held.
        if (openAd != null && openAd.getAd_load_list() != null && openAd.getAd_load_list().size() > 0) {
            return getCurrentAd();
        }else{
            return null;
        }
    }

    public boolean isFetching() {
        return fetching;
    }

    public void releaseAd(){
        LogUtil.debug("jdoe_openad","release ad");
        if (currentAd!=null) {
            currentAd.release();
            // Nulling makes getReadyAd report no ad after release.
            currentAd = null;
        }
        // Also resets fetching, which allows a new loadAd even while one is still in progress.
        fetching = false;
    }

    public void saveLoginTime(){
        String uid = String.valueOf(UserManager.getInstance().getUserInfo().userId);
        // Writes the key that getLoginTime reads from the same per-user store.
        SPUtils.getInstance(uid).put("KEY_LOGIN_TIME", System.currentTimeMillis());
    }

    public void saveLaunchTimes(int launchTimes){
        String uid = String.valueOf(UserManager.getInstance().getUserInfo().userId);
        // Stores the count that getLaunchTimes reads; the caller computes the new value.
        SPUtils.getInstance(uid).put("KEY_LAUNCH_TIMES", launchTimes);
    }


}
