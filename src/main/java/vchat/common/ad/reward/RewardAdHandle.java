/*
 * Keeps per-user daily counters for rewarded-ad placements and settles rewards with the server.
 * Counters live in a SharedPreferences file named after the current user id: the placement 10 view
 * count, the game center count capped at 20, and the free-ad remaining count. Each counter has a
 * date key that resetDailyCounters rolls over once a day. tryShowAd10 and tryShowAd1 check the
 * counters before asking HellowAdManager to show, and onRewardAdShown counts placement 10 views.
 * requestReward reports the watched ad to the server and then updates counters, opens result
 * screens and posts EventBus events.
 */
package vchat.common.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.DateUtil;
import com.kevin.core.utils.LogUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.ad.AdGuideActivity;
import vchat.common.ad.GotRewardActivity;
import vchat.common.ad.UsedupDialogActivity;
import vchat.common.ad.had.HellowAdManager;
import vchat.common.analytics.Analytics;
import vchat.common.entity.GotRewardBean;
import vchat.common.event.Ad10CountChangeEvent;
import vchat.common.event.GameCenterAdEndEvent;
import vchat.common.event.GetRewardEvent;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

public class RewardAdHandle {
    /**
     * Holder idiom: the instance is created when HOLDER is first loaded, on the first getInstance
     * call, and class loading ensures this happens once.
     */
    public static RewardAdHandle getInstance() {
        return HOLDER.INSTANCE;
    }

    private static final class HOLDER {
        public static final RewardAdHandle INSTANCE = new RewardAdHandle();
    }

    /**
     * Negative counts are stored as 0. The user id is read on every call, so the value goes to the
     * file of whichever user is current at that moment.
     */
    private void setAdGuideCount(int count) {
        long uid = UserManager.getInstance().getUserInfo().userId;
        if (count < 0) {
            count = 0;
        }
        SPUtils.getInstance(String.valueOf(uid)).put("adguide_getfree_count",
                count);
    }

    /**
     * Adds one and caps the result at 20, the same limit getGameCenterLeftCount subtracts from;
     * for example, a stored 20 stays 20.
     */
    private void incrementGameCenterCount() {
        long uid = UserManager.getInstance().getUserInfo().userId;
        int count = SPUtils.getInstance(String.valueOf(uid))
                .getInt("game_center_count") + 1;
        if (count > 20) {
            count = 20;
        }
        SPUtils.getInstance(String.valueOf(uid)).put("game_center_count",
                count);
    }

    private void setGameCenterCount(int count) {
        long uid = UserManager.getInstance().getUserInfo().userId;
        SPUtils.getInstance(String.valueOf(uid)).put("game_center_count",
                count);
    }

    /**
     * Only placement 10 changes a counter here: its view count goes up by one and
     * Ad10CountChangeEvent is posted. Placements 1, 2 and 6 only log an analytics event, and other
     * values do nothing.
     */
    public void onRewardAdShown(int videoFrom) {
        if (videoFrom == 10) {
            int count = getAdGuideCount();
            count += 1;
            LogUtil.debug("kevin_ad", "看了10号位" + count + "次");
            setAdGuideCount(count);
            Ad10CountChangeEvent event = new
                    Ad10CountChangeEvent();
            EventBus.getDefault().post(event);
        }

        if (videoFrom == 1) {
            Analytics.getInstance().logEvent("ClinetVideoAD");
        } else if (videoFrom == 2) {
            Analytics.getInstance().logEvent("H5VideoAD1");
        } else if (videoFrom == 6) {
            Analytics.getInstance().logEvent("H5VideoAD2");
        }
    }

    //重置免费广告的次数或10号广告位
    public void resetDailyCounters() {
        // Each of the three blocks compares a stored date string with today's date in the same
        // format. When the stored date is missing or differs, today's date is saved and that
        // counter is reset: the free count to the configured getFreeRewardAdTimes, and the
        // placement 10 and game center counts to 0. A second call on the same day finds matching
        // strings and changes nothing. Errors are ignored.
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                long uid = UserManager
                        .getInstance().getUserInfo().userId;
                String savedDate =
                        SPUtils.getInstance(String.valueOf(uid))
                                .getString("getfree_date");
                String currentDate =
                        DateUtil.formatDate(new Date(),
                                DateUtil.dateFormat);
                if (!TextUtils.isEmpty(savedDate)) {
                    if (!savedDate.equals(currentDate)) {
                        SPUtils.getInstance(String.valueOf(uid))
                                .put("getfree_date", currentDate);
                        int total =
                                ConfigManager.getInstance().getConfigInfo()
                                        .commonConfig.getFreeRewardAdTimes;
                        SPUtils.getInstance(String.valueOf(uid)).put("getfree_leftcount", total);
                    }
                } else {
                    SPUtils.getInstance(String.valueOf(uid))
                            .put("getfree_date", currentDate);
                    int total =
                            ConfigManager.getInstance().getConfigInfo()
                                    .commonConfig.getFreeRewardAdTimes;
                    SPUtils.getInstance(String.valueOf(uid)).put("getfree_leftcount", total);
                }

                String savedDateConfig =
                        SPUtils.getInstance(String.valueOf(uid))
                                .getString("adguide_getfree_date");
                String currentDateConfig =
                        DateUtil.formatDate(new Date(),
                                DateUtil.dateFormat);
                if (!TextUtils.isEmpty(savedDateConfig)) {
                    if (!savedDateConfig.equals(currentDateConfig)) {
                        SPUtils.getInstance(String.valueOf(uid))
                                .put("adguide_getfree_date",
                                        currentDateConfig);
                        SPUtils.getInstance(String.valueOf
                                (uid)).put("adguide_getfree_count", 0);
                    }
                } else {
                    SPUtils.getInstance(String.valueOf(uid))
                            .put("adguide_getfree_date", currentDateConfig);
                    SPUtils.getInstance(String.valueOf(uid)).put("adguide_getfree_count", 0);
                }

                String savedDateGameCenter =
                        SPUtils.getInstance(String.valueOf(uid))
                                .getString("game_center_date");
                String currentDateGameCenter =
                        DateUtil.formatDate(new Date(),
                                DateUtil.dateFormat);
                if (!TextUtils.isEmpty(savedDateGameCenter)) {
                    if (!savedDateGameCenter.equals(currentDateGameCenter)) {
                        SPUtils.getInstance(String.valueOf(uid))
                                .put("game_center_date",
                                        currentDateGameCenter);
                        SPUtils.getInstance(String.valueOf
                                (uid)).put("game_center_count", 0);
                    }
                } else {
                    SPUtils.getInstance(String.valueOf(uid))
                            .put("game_center_date", currentDateGameCenter);
                    SPUtils.getInstance(String.valueOf(uid)).put("game_center_count", 0);
                }
                return null;
            }

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        });
    }

    public int getGameCenterLeftCount() {
        long uid = UserManager
                .getInstance().getUserInfo().userId;
        int count = SPUtils.getInstance(String.valueOf(uid))
                .getInt(
                        "game_center_count");
        // For counts written by this class the result stays between 0 and 20; for example, 7
        // stored views leave 13.
        int left = 20 - count;
        return left;
    }

    public int getAdGuideCount() {
        long uid = UserManager
                .getInstance().getUserInfo().userId;
        return SPUtils.getInstance(String.valueOf(uid))
                .getInt(
                        "adguide_getfree_count");
    }

    public int getFreeLeftCount() {
        long uid = UserManager
                .getInstance().getUserInfo().userId;
        return SPUtils.getInstance(String.valueOf(uid))
                .getInt(
                        "getfree_leftcount");
    }

    public boolean isAd10Available() {
        boolean isAvailable = false;
        int watchCount = getAdGuideCount();
        LogUtil.debug("kevin_ad", "10号位激励广告看了" + watchCount +
                "次");
        int adGuideRewardCount =
                ConfigManager.getInstance().getConfigInfo()
                        .commonConfig.rewardAdTimes;
        // Placement 10 stays available while views are below the configured rewardAdTimes; with 3
        // allowed, counts 0 to 2 pass and 3 blocks.
        isAvailable = watchCount < adGuideRewardCount;
        return isAvailable;
    }

    public boolean canShowAd10() {
        return isAd10Available();
    }

    /**
     * True while the stored count is positive; setFreeLeftCount keeps the count from going below
     * 0.
     */
    public boolean hasFreeRewardAdLeft() {
        return getFreeLeftCount() > 0;
    }


    public void setFreeLeftCount(int count) {
        long uid = UserManager
                .getInstance().getUserInfo().userId;
        if (count < 0) {
            count = 0;
        }
        SPUtils.getInstance(String.valueOf(uid)).put("getfree_leftcount",
                count);
    }

    //通知后台给用户加钻石
    public void requestReward(final Activity activity,
                              final int adId, final String adKey) {
        // The server call runs synchronously inside load() and sends ad_id and ad_key. onSuccess
        // or onError then updates local state for the placement.
        RxTools2Kt.execute(new IExec<GotRewardBean>() {
            @Override
            public GotRewardBean load() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat.paycenter/payCenterApi/addDiamondBySeeAd");
                builder.putBodyParam("ad_id", adId);
                builder.putBodyParam("ad_key", adKey);
                return builder.syncClient(GotRewardBean.class).create();
            }

            @Override
            public void onSuccess(GotRewardBean rewardBean) {
                if (rewardBean != null) {
                    // Placement 10 always shows the guide button and passes rewardAdTimes minus
                    // the current view count; for example, 5 allowed and 2 watched passes 3.
                    if (adId == 10) {
                        int total =
                                ConfigManager.getInstance().getConfigInfo()
                                        .commonConfig.rewardAdTimes;
                        int count =
                                RewardAdHandle.getInstance().getAdGuideCount();

                        startAdGuideActivity(activity, adId, rewardBean,
                                true, total - count);
                    }
                    //游戏中心
                    else if (adId == 60 || adId == 61) {
                        // The count goes up before the remaining views are read, so the screen
                        // shows what is left after this view. For example, 19 stored becomes 20
                        // and leaves 0, which hides the button and posts GameCenterAdEndEvent.
                        // Both 60 and 61 open the screen as 61.
                        incrementGameCenterCount();
                        int total = getGameCenterLeftCount();
                        LogUtil.verbose("kevin_rewardad", "游戏中心广告还剩下" +
                                total + "次");
                        startAdGuideActivity(activity, 61,
                                rewardBean, total > 0,
                                total);
                        if (total <= 0) {
                            GameCenterAdEndEvent event = new GameCenterAdEndEvent();
                            EventBus.getDefault().post(event);
                        }
                    } else if (adId == 1) {
                        // The free count drops by one only while positive, so it cannot go below 0
                        // here.
                        int leftCount = getFreeLeftCount();
                        if (leftCount > 0) {
                            setFreeLeftCount(leftCount - 1);
                        }
                        startGotRewardActivity(activity, adId, rewardBean);
                    }
                }

                // Posted after every success, including a null response or a placement not handled
                // above.
                GetRewardEvent event = new GetRewardEvent();
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                // Only error code 6019 changes state, and only for placements 1, 10, 60 and 61.
                // Each branch sets its counter to the value that makes later checks block the
                // placement: the free count becomes 0 and the used-up dialog opens, the placement
                // 10 count becomes rewardAdTimes, and the game center count becomes 20. Other
                // errors are ignored.
                if (e != null && e.getCode() == 6019) {
                    if (adId == 1) {
                        setFreeLeftCount(0);
                        GetRewardEvent event = new GetRewardEvent();
                        EventBus.getDefault().post(event);
                        activity.startActivity(new Intent(activity, UsedupDialogActivity.class));
                    } else if (adId == 10) {
                        int total =
                                ConfigManager.getInstance().getConfigInfo()
                                        .commonConfig.rewardAdTimes;
                        LogUtil.debug("kevin_ad", "重置10号位" + total + "次");
                        setAdGuideCount(total);
                        Ad10CountChangeEvent event = new
                                Ad10CountChangeEvent();
                        EventBus.getDefault().post(event);
                    } else if (adId == 60 || adId == 61) {
                        LogUtil.debug("kevin_ad",
                                "看了一次游戏中心的激励视频广告");
                        setGameCenterCount(20);
                        GameCenterAdEndEvent event = new GameCenterAdEndEvent();
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }

    /**
     * The extras carry the placement, the reward bean, whether to show the button and the
     * remaining count, and the screen is started from the given context.
     */
    public void startAdGuideActivity(Context context, int adId, GotRewardBean
            bean, boolean isShowBtn, int total) {
        Intent intent = new Intent(context, AdGuideActivity.class);
        intent.putExtra("ad_video_from", adId);
        intent.putExtra("got_reward", bean);
        intent.putExtra("ad_isshow_btn", isShowBtn);
        intent.putExtra("left_ad_times", total);
        context.startActivity(intent);
    }

    public boolean tryShowAd10(Context context, RewardAdManager.IRewardAd
            adEvent) {
        // When isAd10Available is false, this returns false without asking HellowAdManager to show
        // anything.
        if (canShowAd10()) {
            return HellowAdManager.getInstance().showRewardAd(context, 10, adEvent);
        } else {
            return false;
        }
    }

    public boolean tryShowAd1(final Context context, RewardAdManager.IRewardAd
            adEvent) {
        // Same gate for placement 1, using the free remaining count.
        if (hasFreeRewardAdLeft()) {
            return HellowAdManager.getInstance().showRewardAd(context, 1, adEvent);
        } else {
            return false;
        }
    }

    public void startGotRewardActivity(Context context, int adId, GotRewardBean
            bean) {
        Intent intent = new Intent(context, GotRewardActivity.class);
        intent.putExtra("ad_video_from", adId);
        intent.putExtra("got_reward", bean);
        context.startActivity(intent);
    }
}
