/*
 * Loads the recommend match list and its side data for the match screen and passes results to the
 * view through MatchContract. setAutoMatch runs the main chain in the background: it fetches
 * recommendations, tags the users, reads the config for the game-center entrance, merges stored
 * liked and tag-ignore flags, and fetches lure info when cover users exist. It then picks
 * showMatchResult or showMatchData by comparing next-time stamps with MatchManager's stored data.
 * Per-user flags live in userAttrs and are stored as JSON under the current user's id; likeUser
 * and sendLure write them, and each load reads them back. refreshMatch counts refreshes to space
 * out interstitial ads.
 */
package vchat.contacts.match;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.IOriginal;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.GsonUtil;
import com.kevin.core.utils.LogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vchat.common.ad.had.HellowAdManager;
import vchat.common.ad.interstitial.InterstitialAdManager;
import vchat.common.callback.IRequestCallBack;
import vchat.common.entity.ChatTag;
import vchat.common.entity.LureInfo;
import vchat.common.entity.ProductInfo;
import vchat.common.entity.RecommendUser;
import vchat.common.entity.response.MatchData;
import vchat.common.entity.response.ProductInfoResponse;
import vchat.common.greendao.im.ImMatchLikeBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.greendao.user.UserChatTag;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.lure.LureManager;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.ContactUpdateManager;
import vchat.common.manager.MatchManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;
import vchat.common.util.TagUtils;
import vchat.contacts.match.contract.MatchContract;

public class MatchPresenter extends MatchContract.Presenter {

    /**
     * Recommend response: data holds the match list, and time is the server time that setAutoMatch
     * copies into it.
     */
    private static class Res implements IOriginal {
        @SerializedName("data")
        MatchData data;

        @SerializedName("time")
        long time;
    }

    private static class ConfigRes {
        /**
         * Only the first entry with category 2 is used, and its entrance becomes the game-center
         * URL.
         */
        private static class Config {
            @SerializedName("category")
            int category;
            @SerializedName("entrance")
            String entrance;
        }

        @SerializedName("recommends")
        List<Config> recommends;
    }

    /**
     * Set by cancelMatch, even to null, and read by isVip.
     */
    VipManager.VipInfo vipInfo;
    /**
     * stopMatch passes recommendUser and position to showRecommendUser and marks that user as
     * call-showed.
     */
    RecommendUser recommendUser;
    /**
     * Product for productId, cached by startMatch or stopMatch so stopMatch needs to fetch it only
     * once.
     */
    ProductInfo productInfo;
    LureInfo lureInfo;
    /**
     * Keyed by user id, and replaced from storage on every load by applyUserAttrs.
     */
    HashMap<Long, UserAttr> userAttrs;
    /**
     * Next-time stamp of MatchManager's stored data taken before a reload, or 0 when none is
     * stored; onSuccess compares it with the new stamp.
     */
    long storeTime = 0;
    /**
     * Reset to 0 by every load result, success or error, and incremented each time stopMatch shows
     * the recommend user.
     */
    int showCount = 0;
    int productId = 9001;
    int position;

    /**
     * Serialized by Gson through its field names, so renaming a field stops it from being read
     * back from stored JSON.
     */
    class UserAttr {
        boolean tagIgnore;
        boolean liked;
    }


    @Override
    public void refreshMatch() {
        boolean noAd = ConfigManager.getInstance().getConfigInfo().commonConfig.recommend_tab_ad_disable;
        LogUtil.verbose("kevin_ad", "是否禁用推荐页面广告：" + noAd);
        if (UserManager.getInstance().getUserInfo().type != 2 && !noAd) {
            // Trace: adCounter starts at 0 with adInterval 7. Refreshes 1 to 6 raise the counter
            // to 6, and the 7th sees 6 >= 6 and shows an ad. resetAdCounter then sets the interval
            // to 5, so later ads come on every 5th refresh (counter 4 >= 4). Users of type 2 and a
            // disabling config skip all of this.
            if (adCounter >= adInterval - 1) {
                showInterstitialAd();
                resetAdCounter();
            } else {
                adCounter++;
            }
        }
    }

    /**
     * Only prefetches the product into productInfo; a null response keeps the earlier value.
     */
    @Override
    public void startMatch() {
        exec(new ExecPresenter.Exec<ProductInfoResponse>(false) {

            @Override
            protected ProductInfoResponse doInBackground() throws Exception {
                return fetchProduct(productId);
            }

            @Override
            protected void onSuccess(ProductInfoResponse productInfoResponse) {
                if (productInfoResponse != null) {
                    productInfo = productInfoResponse.getInfo();
                }
            }
        });
    }

    /**
     * Loads the VIP info and stores it even when null, which makes isVip false. It is shown only
     * when non-null and the view is attached.
     */
    @Override
    public void cancelMatch() {
        exec(new ExecPresenter.Exec<VipManager.VipInfo>(false) {
            @Override
            protected VipManager.VipInfo doInBackground() throws Exception {
                return VipManager.Companion.getInstanceLazy().getVipInfoOrNull();
            }

            @Override
            protected void onSuccess(VipManager.VipInfo vipInfo) {
                MatchPresenter.this.vipInfo = vipInfo;
                if (vipInfo != null) {
                    if (isViewAttached()) {
                        view.showVipInfo(vipInfo);
                    }
                }
            }
        });
    }

    @Override
    public LureInfo getLureInfo() {
        return lureInfo;
    }

    @Override
    public void setAutoMatch(boolean autoMatch) {
        // autoMatch is handed straight to the Exec constructor.
        exec(new ExecPresenter.Exec<MatchData>(autoMatch) {

            @Override
            protected void onError(@NotNull LocaleException e) {
                super.onError(e);
                showCount = 0;
                if (isViewAttached()) {
                    view.showLoadError();
                }
            }

            @Override
            protected MatchData doInBackground() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/user/userApi/GetRecommend");
                Res res = builder.syncClient(Res.class).create();
                initUserTags(res.data);
                builder = RestClient.builder();
                builder.setUrl("/xchat/user/userApi/GetRecommendConfig");
                ConfigRes configRes = builder.syncClient(ConfigRes.class).create();

                // Stays empty when no config entry has category 2.
                String url = "";
                for (int i = 0; i < configRes.recommends.size(); i++) {
                    if (configRes.recommends.get(i).category == 2) {
                        url = configRes.recommends.get(i).entrance;
                        break;
                    }
                }
                // The server time is stored and notified before the stamps are compared below.
                res.data.setTime(res.time);
                res.data.notifyServerTime();
                res.data.setGameCenterUrl(url);

                // The stored match data is read before onSuccess may clear it, so its stamp can be
                // compared.
                MatchData data = MatchManager.getInstance().getMatchData();
                if (data != null) {
                    storeTime = data.getOriginNextTimeStamp();
                } else {
                    storeTime = 0;
                }
                applyUserAttrs(res.data);

                try {
                    // lureInfo is nulled first, so a skipped or failed fetch leaves it null rather
                    // than stale. The exception is swallowed so the match list is still returned.
                    lureInfo = null;
                    if (res.data.hasCoverUser()) {
                        lureInfo = LureManager.getInstance().fetchLureInfo(2);
                    }
                } catch (Exception e) {
                }

                return res.data;
            }

            @Override
            protected void onSuccess(MatchData data) {
                showCount = 0;
                if (isViewAttached()) {
                    // A null result or an empty user list shows the loading state instead.
                    if (data != null && data.getUsers() != null && data.getUsers().size() != 0) {
                        LogUtil.verbose("kevin_match", "storeTime:" + storeTime + " currentTime:" + data.getOriginNextTimeStamp());
                        // An unchanged non-zero stamp shows the result and keeps MatchManager's
                        // data; a new stamp, or none stored, clears that data and shows the fresh
                        // list.
                        if (storeTime != 0 && storeTime == data.getOriginNextTimeStamp()) {
                            view.showMatchResult(data);
                        } else {
                            MatchManager.getInstance().clearMatchData();
                            view.showMatchData(data);
                        }
                    } else {
                        view.showMatchLoading();
                    }
                }
            }
        });
    }

    @Override
    public void stopMatch() {
        // When the product is already cached the user is shown at once. Otherwise it is fetched
        // first, and a null response shows nothing. Both paths count the show and mark the user
        // call-showed.
        if (productInfo != null) {
            if (isViewAttached()) {
                showCount++;
                recommendUser.setCallShowed(true);
                view.showRecommendUser(recommendUser, position, productInfo);
            }
        } else {
            exec(new ExecPresenter.Exec<ProductInfoResponse>(false) {
                @Override
                protected ProductInfoResponse doInBackground() throws Exception {
                    return fetchProduct(productId);
                }

                @Override
                protected void onSuccess(ProductInfoResponse productInfoResponse) {
                    if (productInfoResponse != null) {
                        productInfo = productInfoResponse.getInfo();
                        if (isViewAttached()) {
                            showCount++;
                            recommendUser.setCallShowed(true);
                            view.showRecommendUser(recommendUser, position, productInfo);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void sendLure(RecommendUser user) {
        exec(new ExecPresenter.Exec<Object>(false) {
            @Override
            protected Object doInBackground() throws Exception {
                UserAttr attr = new UserAttr();
                attr.tagIgnore = true;
                attr.liked = user.isLiked();
                saveUserAttr(user.getUserId(), attr);
                return null;
            }

            @Override
            protected void onSuccess(Object o) {

            }
        });
    }

    @Override
    public void onLeavePage() {
        // For non-VIP users, including when vipInfo is still null, this resets the counter but not
        // the interval, and clears the interstitial listener.
        if (!isVip()) {
            LogUtil.verbose("kevin_matchad", "离开了，取消");
            adCounter = 0;
            InterstitialAdManager.getInstance().setListener(null);
        }
    }

    @Override
    public void likeUser(RecommendUser user) {
        exec(new ExecPresenter.Exec<Object>(false) {
            @Override
            protected Object doInBackground() throws Exception {
                // Liking marks the user liked, sets tag-ignore from the previous liked state,
                // and sends a like message.
                UserAttr attr = new UserAttr();
                attr.tagIgnore = user.isLiked();
                attr.liked = true;
                saveUserAttr(user.getUserId(), attr);
                LogUtil.verbose("kevin_match", "发给用户" + user.getShowNickname() + "喜欢消息");
                // The text is the you_like_you string formatted with the user's nickname.
                String msg = String.format(KlCore.getAppContext().getString(vchat.contacts.R.string.you_like_you), user.getShowNickname());
                sendLikeMessage(msg, user);
                return null;
            }

            @Override
            protected void onSuccess(Object o) {

            }
        });
    }


    /**
     * A synchronous request, and its callers only run it inside doInBackground.
     */
    ProductInfoResponse fetchProduct(int productId) {
        RestClientBuilder builder = RestClient.builder();
        builder.putBodyParam("product_id", productId);
        builder.setUrl("/xchat.paycenter/payCenterApiH5/getProductById");
        return builder.syncClient(ProductInfoResponse.class).create();
    }

    private HashMap loadUserAttrs() {
        // The SPUtils file is named by the current user id, so stored attrs are kept apart per
        // account.
        String s = SPUtils.getInstance(String.valueOf(UserManager.getInstance().getUserInfo().userId)).getString("KEY_USER_ATTRS");
        return (HashMap) GsonUtil.fromJsonType(s, new TypeToken<HashMap<Long, UserAttr>>() {
        }.getType());
    }

    /**
     * A save for an id replaces the whole entry and rewrites the full map. If no load has run yet,
     * the map starts empty, and writing it replaces whatever was stored under the key.
     */
    private void saveUserAttr(long userId, UserAttr attr) {
        if (userAttrs == null) {
            userAttrs = new HashMap<>();
        }
        userAttrs.put(userId, attr);
        persistUserAttrs();
    }

    public boolean isVip() {
        return vipInfo != null && vipInfo.isVip();
    }

    private void sendLikeMessage(final String msg, final RecommendUser user) {
        // Sends at once when the user is known locally; otherwise ContactUpdateManager fetches the
        // user and sends on success, and a failure only logs.
        if (ProviderFactory.getInstance().getRelationProvider().getUser(user.getRyId()) != null) {
            LogUtil.verbose("kevin_match", "本地有人，去发送");
            sendLikeIm(msg, user);
        } else {
            LogUtil.verbose("kevin_match", "本地没人，去网络取");
            ContactUpdateManager.getInstance().updateUser(user.getUserId(), new IRequestCallBack<UserBase>() {
                @Override
                public void onFailure(UserBase userBase) {
                    LogUtil.verbose("kevin_match", "没拉到联系人，发送喜欢消息失败了");
                }

                @Override
                public void onSuccess(UserBase userBase) {
                    LogUtil.verbose("kevin_match", "从网络取到了，去发送");
                    sendLikeIm(msg, user);
                }
            });
        }
    }

    private void sendLikeIm(String msg, UserBase user) {
        ImMatchLikeBean bean = ImMessageUtily.getInstance().createMatchLikeMessage(msg, user);
        // Sent as a private conversation with sent status READ; success and error are only logged.
        RongyunUtily.getInstance().sendMessage(user.getRyId(), bean, null, Message.SentStatus.READ, DisplayConversation.DisplayConversationType.PRIVATE, new RongyunUtily.RongResultCallBack<DisplayMessage>() {
            @Override
            public void onSuccess(DisplayMessage displayMessage) {
                LogUtil.verbose("kevin_match", "send like success");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.verbose("kevin_match", "send like error:" + errorCode.getMessage());
            }
        });
    }

    //广告相关的
    int adInterval = 7;
    int adCounter = 0;
    int adCloseCount = 0;

    private void resetAdCounter() {
        adInterval = 5;
        adCounter = 0;
    }

    public void showInterstitialAd() {
        // If showInterstitial returns true, the counter resets at once. Otherwise onLoaded for the
        // same channel shows the ad when it arrives and resets the counter then.
        if (HellowAdManager.getInstance().showInterstitial(getContext(),
                67,
                new InterstitialAdManager.IInterstitialListener() {
                    @Override
                    public void onLoading(int channel) {
                    }

                    @Override
                    public void onLoaded(int channel) {
                        if (channel == 67) {
                            LogUtil.verbose("kevin_matchad", "等待广告回来了，显示");
                            InterstitialAdManager.getInstance().show(67);
                            resetAdCounter();
                        }
                    }

                    @Override
                    public void onLoadFailed(int channel) {
                    }

                    @Override
                    public void onDismissed(int channel) {
                        LogUtil.verbose("kevin_matchad", "广告关闭了");
                        adCloseCount++;
                    }
                })) {
            resetAdCounter();
        }
    }


    private void persistUserAttrs() {
        if (userAttrs != null) {
            long id = UserManager.getInstance().getUserInfo().userId;
            String s = GsonUtil.toJson(userAttrs);
            SPUtils.getInstance(String.valueOf(id)).put("KEY_USER_ATTRS", s);
        }
    }

    /**
     * afterJsonBind runs for every user. Then only the first chat tag is mapped to a ChatTag, and
     * an unknown tag id leaves the tag unset.
     */
    private void initUserTags(MatchData matchData) {
        List<RecommendUser> users = matchData.getUsers();
        if (users != null && users.size() > 0) {
            for (RecommendUser user : users) {
                user.afterJsonBind();

                UserChatTag[] userChatTags = user.getUserChatTags();
                if (userChatTags != null && userChatTags.length > 0) {
                    ChatTag tag = TagUtils.getChatTagById(userChatTags[0].getTag_id());
                    if (tag != null) {
                        user.setTag(tag);
                    }
                }
            }
        }
    }

    private void applyUserAttrs(MatchData data) {
        // The map is reloaded from storage each time; users whose id is stored get both flags from
        // it, and the rest keep the server's values.
        userAttrs = loadUserAttrs();
        if (data != null) {
            List<RecommendUser> users = data.getUsers();
            if (users != null && userAttrs != null) {
                for (RecommendUser user : users) {
                    if (userAttrs.containsKey(user.getUserId())) {
                        user.setLiked(userAttrs.get(user.getUserId()).liked);
                        user.setTagIgnore(userAttrs.get(user.getUserId()).tagIgnore);
                    }
                }
            }
        }
    }
}
