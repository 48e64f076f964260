/*
 * Presenter for a one-to-one call screen. It builds REST requests to a pay center and a message
 * backend with syncClient inside load or doInBackground callbacks, and passes the results to the
 * view. The call record callMessage is the state most methods share, so it and its sendToContact
 * must be set before hangUp, acceptCall, setFakeChargeInfo or the report methods run. hangUp ends
 * a call: it works out whether the call connected and for how long, writes that into callMessage
 * and records it with CallManager. It then either inserts a chat message and closes the video
 * session on the server, or sends the hang-up over IM. isCaller, channelId and the phone fields
 * are static, so every instance shares them.
 */
package vchat.video.presenter;

import android.text.TextUtils;

import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;
import com.kevin.core.utils.MD5;
import com.kevin.core.utils.TimeUtils;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.call.CallManager;
import vchat.common.callback.IRequestCallBack;
import vchat.common.entity.AccpetCall;
import vchat.common.entity.CallPayResponse;
import vchat.common.entity.ChargeInfo;
import vchat.common.event.UserChargeInfoChangeEvent;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.ContactUpdateManager;
import vchat.common.manager.CountryManager;
import vchat.common.manager.DownloadHelper;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.provider.ProviderFactory;
import vchat.common.util.LogMonitor;
import vchat.common.util.LogMonitorTag;
import vchat.video.contract.FaceVideoContract;

/**
 * Holds two view references: its own view field, used by the charge-info callbacks and cleared in
 * detachView, and the inherited super.view, used by callbacks that first check isViewAttached.
 */
public class FaceVideoPresenter extends FaceVideoContract.Presenter {
    FaceVideoContract.View view;
    /**
     * Call record for the current call; hangUp rewrites its hang-up info and callType, and most
     * requests take channelId and sendToContact from it.
     */
    public ImCallMessageBean callMessage;
    /**
     * 通话是否接通
     */
    public boolean connected;

    /**
     * Sent as audio_video_exchange_id in both report maps; starts at 1.
     */
    public int exchangeId = 1;

    /**
     * Mapped to whoCallPageSwitch each time a report map is built: true gives "off" and false
     * gives "on".
     */
    public boolean whoCallSwitchOff = true;

    /**
     * Set only in hangUp on the caller-with-video path, to the rounded-up seconds, or to 0 when
     * the video never loaded.
     */
    public long talkDuration = 0;

    /**
     * Static, so every instance sees the value from the last report built by any instance.
     */
    public static String whoCallPageSwitch;

    /**
     * Static role flag, true when the local user placed the call; it picks hangUp's branch, the
     * hang-up sender id and the direction of the phone numbers in reports.
     */
    public static boolean isCaller = false;

    public static String fromPhone;

    public static String toPhone;

    /**
     * Static channel id, added to report maps only when non-empty; not assigned in this class.
     */
    public static String channelId;

    /**
     * True only for the caller when the call record has a non-empty video_url; isCalleeWithVideo
     * makes the same test for the callee, so at most one of the two holds at a time.
     */
    private boolean isCallerWithVideo() {
        return isCaller && null != callMessage && !TextUtils.isEmpty(callMessage.video_url);
    }

    public boolean isCalleeWithVideo() {
        return !isCaller && null != callMessage && !TextUtils.isEmpty(callMessage.video_url);
    }

    /**
     * Collects timestamped lines from appendDebugLog in call order.
     */
    ArrayList<String> debugLog = new ArrayList<>();

    /**
     * Appends the message as "message=>formatted current time"; any exception from formatting or
     * adding is swallowed, so the logging can't break the calling method.
     */
    public void appendDebugLog(String log) {
        try {
            if (debugLog != null) {
                String nowTimeString = TimeUtils.formatDateTime(System.currentTimeMillis());
                debugLog.add(log + "=>" + nowTimeString);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Timing state for the caller-with-video path of hangUp, all in epoch milliseconds;
     * videoLoaded and the start and loaded times are set outside this class, while callEndTime is
     * set by hangUp.
     */
    public boolean videoLoaded = false;
    public long callStartTime = 0;
    public long videoLoadedTime = 0;
    public long callEndTime = 0;

    public FaceVideoPresenter(FaceVideoContract.View view) {
        this.view = view;
    }

    @Override
    public void onStop() {
    }

    /**
     * chrTime is the talk time in seconds supplied by the caller of this method; on the
     * caller-with-video path it is replaced by a value measured from callStartTime, otherwise it
     * is clamped to zero and also zeroed when the call never connected.
     */
    public void hangUp(ImCallMessageBean.HangUpType hangUpType, long chrTime) {
        LogUtil.debug("mira_video", "chrTime:" + chrTime);
        long selfId = UserManager.getInstance().getUserInfo().userId;
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("发送挂断消息");
        // Taken before the branches because both the total duration and the video play time are
        // measured up to this instant.
        callEndTime = System.currentTimeMillis();
        // The caller records the contact as hang-up sender, and the callee records itself.
        long sendUserId = isCaller ? callMessage.sendToContact.getUserId() : selfId;
        int videoLoadedInt;
        if (isCallerWithVideo()) {
            // Rounded up to whole seconds: a start at 10000 ms and an end at 25300 ms gives 15300
            // ms, which becomes 16. A negative gap is floored to 0 below.
            long duration = ceilSeconds(callEndTime - callStartTime);
            if (duration < 0) {
                duration = 0;
            }
            talkDuration = duration;
            appendDebugLog("发送挂断消息,总通话时间是：" + duration);
            // On this path videoLoaded alone sets the answered flag; the two extra log lines split
            // the time into load wait and play time.
            if (videoLoaded) {
                videoLoadedInt = 1;
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("发送挂断消息,小视频播放，总通话时间是：" + duration);
                appendDebugLog("视频加载时间是：" + ceilSeconds(videoLoadedTime - callStartTime) + "s");
                appendDebugLog("视频播放时间是：" + ceilSeconds(callEndTime - videoLoadedTime) + "s");
            } else {
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("视频没有加载出来");
                appendDebugLog("视频没加载出来");
                videoLoadedInt = 0;
                // A video that never loaded is recorded as zero seconds and unanswered, however
                // long the caller waited.
                duration = 0;
                talkDuration = 0;
            }
            // Overwrites the argument so closeFakeVideo below gets the measured time, not the
            // value passed in.
            chrTime = duration;
            callMessage.setHangUpInfo(sendUserId, videoLoadedInt, hangUpType, duration);
            callMessage.callType = ImCallMessageBean.CallType.CALL_HANG_UP;
        } else {
            // Without a video the connected flag decides whether the call counts as answered, and
            // an unanswered call is always recorded with zero time: connected false and chrTime 40
            // gives 0.
            videoLoadedInt = connected ? 1 : 0;
            if (chrTime < 0) {
                chrTime = 0;
            }
            if (videoLoadedInt==0){
                chrTime=0;
            }

            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("发送挂断消息,是否接通？+"+videoLoadedInt+"+总通话时间是：" + chrTime);
            callMessage.setHangUpInfo(sendUserId, videoLoadedInt, hangUpType, chrTime);
            callMessage.callType = ImCallMessageBean.CallType.CALL_HANG_UP;
        }

        // Runs after the hang-up info is set, so the recorded entry carries the final type, sender
        // and duration.
        CallManager.getInstance().recordCall(callMessage, callMessage.sendToContact);
        // The callee path inserts a dial message and the caller path an accept message into the
        // chat, and both then ask the server to close the video session with the final seconds and
        // a 0/1 answered flag; only calls without a video send callMessage itself over IM.
        if (isCalleeWithVideo()) {
            sendMessageToContact(callMessage.sendToContact.getUserId(), callMessage.sendToContact.getRyId(), false);
            closeFakeVideo(callMessage.channelId, callMessage.sendToContact.getUserId(), chrTime, videoLoadedInt);
        } else if (isCallerWithVideo()) {
            sendMessageToContact(callMessage.sendToContact.getUserId(), callMessage.sendToContact.getRyId(), true);
            closeFakeVideo(callMessage.channelId, callMessage.sendToContact.getUserId(), chrTime, videoLoadedInt);
        } else {
            //发送挂断消息,没有视频
            RongyunUtily.getInstance().sendMessage(callMessage, callMessage.sendToContact.getRyId(), null);
        }
    }

    /**
     * Asks the pay center to set charge info for the current channel and contact, then posts a
     * UserChargeInfoChangeEvent for that contact. With no sendToContact the load returns null and
     * nothing is posted; errors are ignored.
     */
    public void setFakeChargeInfo() {
        RxTools2Kt.execute(new IExec<ChargeInfo>() {
            @Override
            public ChargeInfo load() throws Exception {
                if (callMessage.sendToContact != null) {
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("channel_id", callMessage.channelId);
                    paramsMap.put("to_user_id", callMessage.sendToContact.getUserId());
                    RestClientBuilder builder = RestClient.builder();
                    builder.setUrl("/xchat.paycenter/payCenterApi/setFakeChargeInfo");
                    builder.setParams(paramsMap);
                    return builder.syncClient(ChargeInfo.class).create();
                }
                return null;
            }

            @Override
            public void onSuccess(ChargeInfo chargeInfo) {
                if (chargeInfo != null) {
                    UserChargeInfoChangeEvent event = new UserChargeInfoChangeEvent();
                    event.setUserId(callMessage.sendToContact.getUserId());
                    event.setChargeInfo(chargeInfo);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(@NotNull LocaleException localeException) {
            }
        });
    }

    /**
     * Fetches charge info and diamond balance for userId and passes them to the view. On failure
     * the view gets null, so onChargeInfoReceived must accept a null argument; both callbacks
     * check the own view field, which detachView clears.
     */
    public void requestChargeInfo(long userId) {

        RxTools2Kt.execute(new IExec<ChargeInfo>() {
            @Override
            public ChargeInfo load() throws Exception {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("to_user_id", userId);
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat.paycenter/payCenterApi/getChargeInfoAndDiamond");
                builder.setParams(paramsMap);
                return builder.syncClient(ChargeInfo.class).create();
            }

            @Override
            public void onSuccess(ChargeInfo chargeInfo) {
                if (view != null) {
                    view.onChargeInfoReceived(chargeInfo);
                }
            }

            @Override
            public void onError(@NotNull LocaleException localeException) {
                if (view != null) {
                    view.onChargeInfoReceived(null);
                }
            }
        });
    }

    /**
     * Downloads url into the app cache dir under the MD5 hex of url, so the same url always maps
     * to the same file. It then holds the result until at least sleepSeconds have passed since the
     * start, counting download time.
     */
    public void downloadVideo(final String url, final int sleepSeconds) {
        executeOnIo(new Exec<String>(false) {
            @Override
            protected String doInBackground() throws Exception {
                long currentTime = System.currentTimeMillis();

                DownloadHelper helper = new DownloadHelper();
                File videoCacheFile = new File(KlCore.getAppContext().getCacheDir().getAbsolutePath(),
                        MD5.md5Hex(url));
                LogUtil.verbose("mira_videocall", "下载" + videoCacheFile);
                helper.downloadSync(url, videoCacheFile);
                LogUtil.verbose("mira_videocall", "下载成功 地址:" + videoCacheFile.getAbsolutePath());
                long lastTime = System.currentTimeMillis();
                LogUtil.info("mira_videocall", " currentTime:" + lastTime + " startTime:" + currentTime);
                // The time is read before each one-second sleep, so the check lags a second: with
                // sleepSeconds 3 and a 1.2 s download the checks see 1, 1, 2 and 3 whole seconds,
                // and the method returns about 4.2 s after it began. With sleepSeconds 0 or less
                // there is no wait.
                while ((lastTime - currentTime) / 1000 < sleepSeconds) {
                    lastTime = System.currentTimeMillis();
                    Thread.sleep(1000);
                }
                return videoCacheFile.getAbsolutePath();
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                super.onError(e);
                // A failed download drops the call on the view; on success the cached file's
                // absolute path goes to onCallStarted.
                if (isViewAttached()) {
                    FaceVideoPresenter.super.view.onCallDropped();
                }
            }

            @Override
            protected void onSuccess(String s) {
                if (isViewAttached()) {
                    FaceVideoPresenter.super.view.onCallStarted(s);
                }
            }
        });
    }

    /**
     * 调用收费接口
     */
    public void chargeCall(final String channelId, final long toUserId, final boolean isLocalUserVideo) {
        // Asks the pay center to bill the call by time for this channel and callee. random_key is
        // the current time in milliseconds as a string, so it changes with each request; is_video
        // is sent as 1 only when the local user is on video and is left out otherwise. The outcome
        // is only logged.
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("调用扣费接口");
        RxTools2Kt.execute(new IExec<CallPayResponse>() {
            @Override
            public CallPayResponse load() throws Exception {
                long nowMills = System.currentTimeMillis();
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("channel_id", channelId);
                paramsMap.put("random_key", String.valueOf(nowMills));
                paramsMap.put("to_user_id", toUserId);
                if (isLocalUserVideo) {
                    paramsMap.put("is_video", 1);
                }
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat.paycenter/payCenterApi/costByTime");
                builder.setParams(paramsMap);
                return builder.syncClient(CallPayResponse.class).create();
            }

            @Override
            public void onSuccess(CallPayResponse callPayResponse) {
                LogUtil.debug("mira_call", "扣费成功");
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("扣费成功");
            }

            @Override
            public void onError(@NotNull LocaleException localeException) {
                LogUtil.debug("mira_call", "扣费失败");
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("扣费失败了");
            }
        });

    }

    /**
     * Maps the user's nation through CountryManager to a flag URL. A missing user or an unknown
     * nation yields null, and the view is updated only for a non-empty URL.
     */
    public void loadUserCountry(final long userId) {
        executeOnIo(new Exec<String>(false) {
            @Override
            protected String doInBackground() throws Exception {
                String flagUrl = null;
                User userInfo = ProviderFactory.getInstance().getRelationProvider().getUserById(userId);
                if (userInfo != null) {
                    CountryManager.Country country = CountryManager.Companion.getInstanceLazy().getCountryMap().get(userInfo.nation);
                    if (country != null) {
                        flagUrl = country.getFlag();
                    }
                }
                return flagUrl;
            }

            @Override
            protected void onSuccess(String s) {
                if (isViewAttached() && !TextUtils.isEmpty(s)) {
                    FaceVideoPresenter.super.view.setCountryCode(s);
                }
            }
        });

    }

    /**
     * Asks the message server whether the other side is still in the channel before answering. The
     * check reads the callMessage field, and a null record or contact returns false without a
     * request; is_video comes from the record's callType, while isVideo is only passed on to
     * answerCall.
     */
    public void acceptCall(final ImCallMessageBean callMessageBean, final boolean isVideo) {
        exec(new Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                if (callMessage == null || callMessage.sendToContact == null) {
                    LogUtil.debug("mira_call", "用户已经离开");
                    return false;
                }
                int v = callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO ? 1 : 0;
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("channel_id", callMessage.channelId);
                paramsMap.put("to_user_id", callMessage.sendToContact.getUserId());
                paramsMap.put("is_video", v);

                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat.message/messageApi/acceptCall");
                builder.setParams(paramsMap);
                AccpetCall accpetCall = builder.syncClient(AccpetCall.class).create();
                // A null response or an inactive channel is treated like the other side having
                // left, and the view gets onCallCancelled.
                if (accpetCall != null && accpetCall.isActive()) {
                    LogUtil.debug("mira_call", "用户在频道内，可以接收");
                    return true;
                } else {
                    LogUtil.debug("mira_call", "用户已经离开");
                    return false;
                }
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                super.onError(e);
                // A request error counts as the other side having left, so the view cancels
                // instead of answering.
                if (isViewAttached()) {
                    FaceVideoPresenter.super.view.onCallCancelled();
                }
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                if (isViewAttached()) {
                    if (aBoolean) {
                        FaceVideoPresenter.super.view.answerCall(isVideo);
                    } else {
                        FaceVideoPresenter.super.view.onCallCancelled();
                    }
                }
            }
        });
    }


    /**
     * Builds a page-action report map from the call state. It needs callMessage and its
     * sendToContact to be non-null, and it also writes the static whoCallPageSwitch, fromPhone and
     * toPhone.
     */
    public void reportPageAction(String pageActionName, String customDetailScene) {

        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("pageAction", pageActionName);
        if (!TextUtils.isEmpty(customDetailScene)) {
            reportMap.put("customDetailScene", customDetailScene);
        }
        whoCallPageSwitch = whoCallSwitchOff ? "off" : "on";
        reportMap.put("whocallpageSwitch", whoCallPageSwitch);
        if (!TextUtils.isEmpty(channelId)) {
            reportMap.put("channel_id", channelId);
        }
        // When the local user is the caller, fromPhone is the contact's number and toPhone the
        // local one; as callee the two are swapped.
        fromPhone = isCaller ? callMessage.sendToContact.getTelephone() : UserManager.getInstance().getUserInfo().telephone;

        toPhone = isCaller ? UserManager.getInstance().getUserInfo().telephone : callMessage.sendToContact.getTelephone();
        reportMap.put("fromPhone", fromPhone);
        reportMap.put("toPhone", toPhone);

        // Here CallUserId is always the contact and RecUserId the local user, whatever isCaller
        // is.
        reportMap.put("CallUserId", "" + callMessage.sendToContact.getUserId());
        reportMap.put("RecUserId", "" + UserManager.getInstance().getUserInfo().userId);
        reportMap.put("audio_video_exchange_id", "" + exchangeId);
    }

    /**
     * Same report as reportPageAction, but with one key chosen by the caller and no
     * customDetailScene; if extraType matches one of the fixed keys, the later fixed put
     * overwrites it.
     */
    public void reportPageActionWithExtra(String pageActionName, String extraType, String extraInfo) {
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("pageAction", pageActionName);
        reportMap.put(extraType, extraInfo);
        whoCallPageSwitch = whoCallSwitchOff ? "off" : "on";
        reportMap.put("whocallpageSwitch", whoCallPageSwitch);
        if (!TextUtils.isEmpty(channelId)) {
            reportMap.put("channel_id", channelId);
        }
        fromPhone = isCaller ? callMessage.sendToContact.getTelephone() : UserManager.getInstance().getUserInfo().telephone;

        toPhone = isCaller ? UserManager.getInstance().getUserInfo().telephone : callMessage.sendToContact.getTelephone();
        reportMap.put("fromPhone", fromPhone);
        reportMap.put("toPhone", toPhone);
        // Unlike reportPageAction, the two ids swap with the role: the caller's report lists the
        // contact as CallUserId.
        if (isCaller) {
            reportMap.put("CallUserId", "" + callMessage.sendToContact.getUserId());
            reportMap.put("RecUserId", "" + UserManager.getInstance().getUserInfo().userId);
        } else {
            reportMap.put("RecUserId", "" + callMessage.sendToContact.getUserId());
            reportMap.put("CallUserId", "" + UserManager.getInstance().getUserInfo().userId);
        }
        reportMap.put("audio_video_exchange_id", "" + exchangeId);
    }

    /**
     * 确认本地有该联系人后插入通话消息，本地没有时先从网络拉取
     */
    private void sendMessageToContact(final long sendId, final String sendRyId, final boolean isAcceptMessage) {
        // Looks the contact up locally by IM id. If the contact is found, the accept or dial
        // message is inserted at once; otherwise the user is first fetched by sendId through
        // ContactUpdateManager and the message is inserted only if that succeeds. A failed fetch
        // or a lookup error inserts nothing.
        RxTools2Kt.execute(new IExec<UserBase>() {
            @Override
            public UserBase load() throws Exception {
                return ProviderFactory.getInstance().getRelationProvider().getUserByRyId(sendRyId);
            }

            @Override
            public void onSuccess(UserBase userBase) {
                if (userBase != null) {
                    LogUtil.info("mira_call", "本地有人，去发送");
                    if (isAcceptMessage) {
                        insertAcceptMessage();
                    } else {
                        insertDialMessage();
                    }
                } else {
                    LogUtil.info("mira_call", "本地没人，去网络取");
                    ContactUpdateManager.getInstance().updateUser(sendId, new IRequestCallBack<UserBase>() {
                        @Override
                        public void onSuccess(@NotNull UserBase userBase) {
                            LogUtil.info("mira_call", "从网络取到了，去发送");
                            if (isAcceptMessage) {
                                insertAcceptMessage();
                            } else {
                                insertDialMessage();
                            }
                        }

                        @Override
                        public void onFailure(@NotNull UserBase userBase) {
                            LogUtil.info("mira_call", "没拉到联系人，发送喜欢消息失败了");
                        }
                    });
                }
            }

            @Override
            public void onError(@NotNull LocaleException localeException) {

            }
        });
    }

    /**
     * Inserts callMessage into the private IM conversation with the contact as a dial record;
     * success is only logged and errors are dropped.
     */
    final void insertDialMessage() {
        DisplayConversation.DisplayConversationType type = DisplayConversation.DisplayConversationType.PRIVATE;
        RongyunUtily.getInstance().insertDialMessage(callMessage.sendToContact.getRyId(), callMessage, type, new RongyunUtily.RongResultCallBack<DisplayMessage>() {
            @Override
            public void onSuccess(DisplayMessage obj) {
                LogUtil.info("mira_call", "插入拨打小视频电话消息成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Same as insertDialMessage, but for an accept record; the contact's IM id is passed for both
     * id arguments.
     */
    final void insertAcceptMessage() {
        DisplayConversation.DisplayConversationType type = DisplayConversation.DisplayConversationType.PRIVATE;
        RongyunUtily.getInstance().insertAcceptMessage(callMessage.sendToContact.getRyId(), callMessage.sendToContact.getRyId(), callMessage, type, new RongyunUtily.RongResultCallBack<DisplayMessage>() {
            @Override
            public void onSuccess(DisplayMessage obj) {
                LogUtil.info("mira_call", "插入接受小视频电话消息成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Tells the message server the video session in this channel has ended, sent as body params:
     * contact_time carries the seconds from hangUp and is_bridge the 0/1 answered flag. The
     * response is parsed as BaseResponse and discarded, and errors are ignored.
     */
    public void closeFakeVideo(final String channelId, final long toUserId, final long total_times, final int answer_status) {
        RxTools2Kt.execute(new IExec() {
            @Override
            public Object load() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat.message/messageApi/closeFakeVideo");
                builder.putBodyParam("channel_id", channelId);
                builder.putBodyParam("to_user_id", toUserId);
                builder.putBodyParam("contact_time", total_times);
                builder.putBodyParam("is_bridge", answer_status);
                builder.syncClient(BaseResponse.class).create();
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(@NotNull LocaleException localeException) {

            }
        });
    }

    /**
     * Converts milliseconds to seconds, rounding any positive remainder up: 1500 gives 2 and 2000
     * gives 2. A negative input rounds toward zero, so -1500 gives -1, which hangUp then clamps.
     */
    private long ceilSeconds(long millis) {
        long result = millis / 1000;
        if ((millis % 1000) > 0) {
            result++;
        }
        return result;
    }

    @Override
    public void detachView() {
        // The own view field is cleared after the base detach, so the charge-info callbacks no
        // longer reach a detached view.
        super.detachView();
        view = null;
    }
}
