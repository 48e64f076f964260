/*
 * Runs one random video-match session as a process-wide singleton: it starts and cancels the
 * server-side search, joins the voice channel, bills the call while it runs, and tears everything
 * down when either side hangs up. Public calls flip shared flags such as matchStarted, inCall,
 * charging and videoCharged, and post work to a main-looper Handler that fans actions out to
 * listeners and runs end-of-call cleanup. While a chargeable call is active, a one-second interval
 * makes a single up-front charge for ordinary matches and per-minute charges when the peer is an
 * MCN user. Each hang-up path reports to the server, leaves the channel, waits briefly for an
 * in-flight charge, then queues message 1 so that onCallEnded posts end events and releaseCall
 * resets state.
 */
package vchat.common.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import rx.Subscriber;

import vchat.common.R;
import vchat.common.agora.AbsEngineRoomInfo;
import vchat.common.agora.VoiceEngineManager;
import vchat.common.entity.VideoMatchHangup;
import vchat.common.entity.matchvideo.MatchConfig;
import vchat.common.entity.matchvideo.MatchInfo;
import vchat.common.entity.response.VideoChargeResponse;
import vchat.common.event.MatchCountChangeEvent;
import vchat.common.event.MatchVideoHangupEvent;
import vchat.common.event.McnVideoChargeEvent;
import vchat.common.event.VideoDateRefreshEvent;
import vchat.common.event.VideoMatchCallEndEvent;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.util.LogMonitor;
import vchat.common.util.LogMonitorTag;
import vchat.common.widget.CommonToast;

/**
 * Listens to the engine room so a peer leaving or the engine exiting can end the call.
 * startVoiceCall registers it on the room and releaseCall removes it.
 */
public class VideoMatchManager implements AbsEngineRoomInfo.EngineRoomListener {
    boolean inSearch = false; //是否正在视频匹配
    boolean matchStarted = false; //是否开始匹配
    boolean inCall = false; //当前是否在视频通话中
    /**
     * Set from outside. postCallEndEvent treats a pending match as one of the reasons to consider
     * posting the end event.
     */
    boolean matchPending = false; // 是否匹配中
    boolean downloadingVideo = false; //视频下载中
    /**
     * Filled by fetchMatchConfig. While it is null, canChargeCall returns false and checkMcnCharge
     * skips, so no billing happens before the config is loaded.
     */
    MatchConfig matchConfig;
    /**
     * Current match, null between calls. releaseCall and resetMatch clear it, and background
     * blocks re-check it because the main thread may clear it while they run.
     */
    @Nullable
    MatchInfo matchInfo;
    long matchTimestamp; //匹配的时间戳

    //花费信息
    boolean videoCharged = false; //当前是否已经扣费了
    /**
     * Keeps chargeUser from starting a second request. Both callbacks clear it, and
     * waitForCharging polls it.
     */
    boolean charging = false; //正在扣费中
    VipManager.VipInfo vipInfo;
    public boolean pendingHangUp = false;
    /**
     * Running sum of MCN charges. Each successful chargeMcn adds getChargeCost to it. releaseCall
     * leaves it alone, and only setTotalCharged overwrites it.
     */
    int totalCharged;

    //MCN付费主播相关
    boolean mcnCharged; //是否已开始收费
    /**
     * In-flight flag for chargeMcn, with the same role that charging has for chargeUser.
     * waitForCharging also polls it.
     */
    boolean mcnCharging = false;
    /**
     * The timer advances it only for MCN matches, so for other matches it stays 0. releaseCall
     * sets it back to 0.
     */
    int elapsedSeconds = 0; //已通话的秒数

    /**
     * The one-second interval created by startTimer. cancelTimer unsubscribes it but keeps the
     * reference.
     */
    Subscriber timerSubscription;

    /**
     * The last action passed to dispatchAction. The handler reads it when message 0 runs, so
     * listeners get the value held at that moment, not the value held when the message was sent.
     */
    VideoMatchActionEnum matchAction;
    /**
     * Set after a successful MCN charge. postCallEndEvent uses it to decide whether to post the
     * end event.
     */
    boolean mcnChargeDone = false;
    /**
     * Filter chosen in startMatch. For a VIP, isVipMatch treats a nonzero value as billable, so a
     * VIP with 0 is not billed by the one-off rule.
     */
    int filterSex = 0;

    public UserBase userBase;
    private int videoDateCount;
    /**
     * Server verdict taken from a hang-up response, or the isValid argument of a peer hang-up. It
     * is copied into VideoMatchCallEndEvent.setEnded before releaseCall sets it back to false.
     */
    boolean validMatch = false;

    /**
     * Kept so that releaseCall can unregister this manager from the room it was added to.
     */
    AbsEngineRoomInfo engineRoom = null;

    /**
     * Holder idiom: the JVM initialises HOLDER once, on the first getInstance call, so the single
     * instance is created lazily.
     */
    private static final class HOLDER {
        public static final VideoMatchManager instance = new VideoMatchManager();
    }


    public static VideoMatchManager getInstance() {
        return HOLDER.instance;
    }

    public int getVideoDateCount() {
        return videoDateCount;
    }

    /**
     * Set in onCallEnded for VIP calls from whole seconds since the call started. It is only
     * logged and then reset by releaseCall.
     */
    long callSeconds = 0;


    public void removeListener(IMatchActionListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void setDownloadingVideo(boolean in) {
         downloadingVideo = in;
    }

    public void setMatchPending(boolean in) {
        matchPending = in;
    }

    public void addListener(IMatchActionListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void setInSearch(boolean in) {
        inSearch = in;
    }

    /**
     * Stores the action and queues message 0, so listeners always run on the main thread, even
     * when the dispatch comes from a background load() block such as cancelMatch or forceLeave.
     */
    public void dispatchAction(VideoMatchActionEnum action) {
        matchAction = action;
        handler.sendEmptyMessage(0);
    }

    public interface IMatchActionListener {
        public void onMatchAction(VideoMatchActionEnum action);
    }

    /**
     * Non-null from startVoiceCall until releaseCall. Its start time is the origin of every
     * duration sent to the server. While it is null, every hang-up reports a duration of 0.
     */
    public VoiceStatus voiceStatus = null;
    /**
     * Copy-on-write set: notifyListeners walks a snapshot, so a listener that adds or removes
     * itself during onMatchAction does not disturb the loop in progress.
     */
    private Set<IMatchActionListener> listeners = new CopyOnWriteArraySet<>();

    public void setMatchInfo(MatchInfo info) {
        matchInfo = info;
    }

    public void setMcnCharged(boolean b) {
        mcnCharged = b;
    }

    public void setVideoDateCount(int count) {
        videoDateCount = count;
        EventBus.getDefault().post(new VideoDateRefreshEvent());
    }

    /**
     * Cancels only an active search; an ongoing call is left as it is. cancelMatch makes a
     * blocking request, so it runs through RxTools2Kt.execute, and its outcome is ignored.
     */
    public void onAppBackground() {
        LogUtil.info("ming_videomatch", "home去后台了");
        if (isMatchStarted()) {
            LogUtil.info("ming_videomatch", "home去后台了取消匹配");
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("home去后台了取消匹配");
            CommonToast.show(KlCore.getAppContext().getString(R.string.you_left_videomatch));
            RxTools2Kt.execute(new IExec<Object>() {
                @Override
                public Object load() throws Exception {
                    cancelMatch();
                    return null;
                }

                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(@NotNull LocaleException e) {

                }
            }, VideoMatchManager.class);
        }
    }

    /**
     * Per-call state: the joined room, the elapsedRealtime at creation, and the mic state as
     * LiveData for the UI. Only the enclosing manager can construct it.
     */
    public static final class VoiceStatus {
        public LiveData<Boolean> getMicEnabledLiveData() {
            return micEnabled;
        }

        public AbsEngineRoomInfo getEngineRoom() {
            return engineRoom;
        }

        public long getStartTime() {
            return startTime;
        }

        /**
         * elapsedRealtime is monotonic and keeps counting in deep sleep, so durations measured
         * from it do not shift when the wall clock changes.
         */
        private final long startTime = SystemClock.elapsedRealtime();
        @Nonnull
        private MutableLiveData<Boolean> micEnabled = new MutableLiveData<>(false);
        private MutableLiveData<Boolean> selfOnline = new MutableLiveData<>(false);
        private final AbsEngineRoomInfo engineRoom;

        /**
         * postValue can be called from any thread, but observers and getValue see the new value
         * only once the main thread handles it.
         */
        public void setMicEnabled(boolean enabled) {
            micEnabled.postValue(enabled);
        }

        private VoiceStatus(AbsEngineRoomInfo engineRoom) {
            this.engineRoom = engineRoom;
        }
    }

    public void setTotalCharged(int charged) {
        totalCharged = charged;
    }

    public void setVipInfo(VipManager.VipInfo info) {
        vipInfo = info;
    }

    /**
     * Runs on the main looper. Message 0 notifies listeners and message 1 runs end-of-call
     * cleanup. Message 2 handles a peer that dropped off by calling handlePeerHangUp with leave
     * and isOff both true, which sends a type 2 hang-up.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LogUtil.info("ming_videomatch", "事件通知");
                notifyListeners();
            } else if (msg.what == 1) {
                LogUtil.info("ming_videomatch", "视频结束回收");
                onCallEnded();
            } else if (msg.what == 2) {
                LogUtil.info("ming_videomatch", "对方掉线了");
                handlePeerHangUp(true, false, true);

            }
        }
    };

    private void notifyListeners() {
        if (listeners != null) {
            for (IMatchActionListener listener : listeners) {
                listener.onMatchAction(matchAction);
            }
        }
    }

    /**
     * Clears only search-side state; releaseCall resets the call-side fields.
     */
    private void resetMatchState() {
        matchStarted = false;
        filterSex = 0;
        downloadingVideo = false;
    }

    private void beginMatching() {
        matchStarted = true;
    }

    /**
     * Runs on the main thread through message 1. Chargeable calls go through postCallEndEvent;
     * otherwise only a VIP whose call lasted at least one whole second gets the end event.
     * Example: a VIP call that started 2500 ms ago gives callSeconds 2 and posts, while one that
     * started 800 ms ago gives 0 and posts nothing.
     */
    private void onCallEnded() {
        if (isCallChargeable()) {
            LogUtil.debug("ming_videomatch", "afterCheckCharge");
            postCallEndEvent();
        } else {
            LogUtil.debug("ming_videomatch", "onVideoCallEnd else");
            if (vipInfo != null && vipInfo.isVip() && voiceStatus != null) {
                callSeconds = (SystemClock.elapsedRealtime() - voiceStatus.getStartTime()) / 1000;
                LogUtil.info("ming_videomatch", "calltime:" + callSeconds);
                if (callSeconds > 0) {
                    LogUtil.info("ming_videomatch", "这是vip达到时间了，需要通知弹窗");
                    VideoMatchCallEndEvent event = new VideoMatchCallEndEvent();
                    event.setMatchInfo(matchInfo);
                    event.setEnded(validMatch);
                    EventBus.getDefault().post(event);
                }


            }
        }

        // Must stay last, because the events above read matchInfo and validMatch, which
        // releaseCall clears.
        releaseCall();
    }

    /**
     * Returns every per-call field to its idle value. If a one-off charge went through, VIP info
     * is reloaded in the background first.
     */
    private void releaseCall() {
        if (videoCharged) {
            refreshVipInfo();
        }
        cancelTimer();
        voiceStatus = null;
        inCall = false;
        matchInfo = null;
        videoCharged = false;
        charging = false;
        downloadingVideo = false;
        mcnCharging = false;
        mcnChargeDone = false;
        elapsedSeconds = 0;
        validMatch = false;
        callSeconds = 0;
        filterSex = 0;
        // Unregistering here keeps onUserOff and onExit from the old room from reaching this
        // manager after the call is over.
        if (engineRoom != null) {
            engineRoom.removeListener(this);
            engineRoom = null;
        }

        // Goes through the handler, so listeners see LEAVE_VIDEO_PAGE only after the current
        // main-thread message has finished.
        dispatchAction(VideoMatchActionEnum.LEAVE_VIDEO_PAGE);


    }




    /**
     * Reloads VIP info on a background thread and ignores both success and error.
     */
    private void refreshVipInfo() {
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                VipManager.Companion.getInstanceLazy().reloadVipInfo();
                return null;
            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        }, VideoMatchManager.class);
    }

    /**
     * Runs when the video page opens. It clears validMatch so a verdict from an earlier call does
     * not carry over. The billing timer starts only if the call is chargeable at this moment, so
     * matchInfo and matchConfig must already be set, or no timer runs for the whole call.
     */
    private void onCallStarted() {
        inCall = true;
        matchStarted = false;
        downloadingVideo = false;
        validMatch = false;
        if (isCallChargeable()) {
            startTimer();
        }
    }

    /**
     * appId is only logged. The join uses token and channel, with the MCN flag read from the local
     * user's profile.
     */
    private VoiceStatus createVoiceStatus(long appId, String channel, String token) {
        LogUtil.verbose("haoran", "[" + appId + "] [" + channel + "]" + "[" + token + "]");
        boolean isMCN = UserManager.getInstance().getUserInfo().isMcnUser();
        AbsEngineRoomInfo engineRoom = VoiceEngineManager.getInstance().joinChannel(token, channel, false, isMCN);
        return new VoiceStatus(engineRoom);
    }

    /**
     * Posts when a one-off charge went through, an MCN charge went through, or the peer is an MCN
     * user. isMcnUserMatch alone passes the outer test, so every MCN match posts, while a non-MCN
     * match posts only if videoCharged or mcnChargeDone is set. A charge still in flight (charging
     * true, videoCharged false) posts nothing.
     */
    private void postCallEndEvent() {
        if (charging || videoCharged || matchPending || isMcnUserMatch()) {
            if (videoCharged || mcnChargeDone) {
                VideoMatchCallEndEvent event = new VideoMatchCallEndEvent();
                event.setMatchInfo(matchInfo);
                event.setEnded(validMatch);
                EventBus.getDefault().post(event);
            } else {
                if (isMcnUserMatch()) {
                    VideoMatchCallEndEvent event = new VideoMatchCallEndEvent();
                    event.setMatchInfo(matchInfo);
                    event.setEnded(validMatch);
                    EventBus.getDefault().post(event);
                }


            }
        }
    }


    public long getLastCallDuration() {
        return lastCallDuration;
    }

    /**
     * Set by waitForCharging to the duration in whole seconds measured at hang-up. forceLeave
     * passes 0.
     */
    long lastCallDuration;

    /**
     * Ordinary matches are charged once per call. After videoCharged is set, or while a request is
     * in flight, later ticks do nothing.
     */
    private void chargeIfDue() {
        if (isCallChargeable()) {
            if (!videoCharged && !charging) {
                if (inCall) {
                    chargeUser();
                }
            }

        }
    }

    /**
     * Blocks the calling thread until both in-flight flags clear, polling every 200 ms for at most
     * 10 rounds, so a hang-up waits about 2 seconds at most for the charge result. An interrupt is
     * printed and the loop keeps counting.
     */
    private void waitForCharging(long duration) {
        lastCallDuration = duration;
        if (charging || mcnCharging) {
            LogUtil.debug("ming_videomatch", "等待扣费完成: mIsCharging:" + charging + " mIsMcnCharging:" + mcnCharging);
        }

        int count = 0;
        while (charging || mcnCharging) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (++count >= 10) {
                break;
            }
        }

        LogUtil.debug("ming_videomatch", "扣费完成");
    }

    /**
     * Returns true when the VIP rule allows billing: a non-VIP, or missing VIP info, is always
     * billable, and a VIP is billable only after choosing a sex filter.
     */
    private boolean isVipMatch() {
        if (vipInfo == null || !vipInfo.isVip()) {
            return true;
        }
        return filterSex != 0;
    }

    /**
     * True when the matched peer is an MCN user. Those calls are billed by time through chargeMcn,
     * and isCallChargeable counts them even when canChargeCall is false.
     */
    private boolean isMcnUserMatch() {
        return matchInfo != null && matchInfo.getUserBase() != null && matchInfo.getUserBase().isMcnUser();
    }

    /**
     * First charge at the configured begin second, then one every 60 s after it. Example: begin 10
     * charges at ticks 10, 70 and 130, and ticks 11 to 69 do nothing. With begin 0, the first tick
     * already reads 1, so the first charge falls at 60. The else-if chain below only logs the
     * first failed precondition, in the order checked.
     */
    private void checkMcnCharge() {
        if (matchInfo != null && matchInfo.getUserBase() != null && matchInfo.getUserBase().isMcnUser()
                && matchConfig != null && getChargeCost() > 0 && voiceStatus != null && inCall) {

            long beginTime = matchConfig.getMcnBillingBeginTime();
            LogUtil.debug("ming_videomatch", "check " + elapsedSeconds);
            if (elapsedSeconds == beginTime) {
                LogUtil.debug("ming_videomatch", "时间到了，第一次扣费");
                chargeMcn();
            } else if (elapsedSeconds > beginTime) {
                // charge again on every full minute after the first charge
                if ((elapsedSeconds - beginTime) % 60 == 0) {
                    LogUtil.debug("ming_videomatch", "过了一分钟，再次扣费");
                    chargeMcn();
                }
            }
        } else if (matchInfo == null) {
            LogUtil.debug("ming_videomatch", "match info null");
        } else if (matchInfo.getUserBase() == null) {
            LogUtil.debug("ming_videomatch", "match user base info null");
        } else if (matchConfig == null) {
            LogUtil.debug("ming_videomatch", "match config null");
        } else if (getChargeCost() <= 0) {
            LogUtil.debug("ming_videomatch", "mcn cost <= 0");
        } else if (voiceStatus == null) {
            LogUtil.debug("ming_videomatch", "curStatus null");
        } else if (!inCall) {
            LogUtil.debug("ming_videomatch", "isInVideoCall false");
        }
    }

    /**
     * Cancels any earlier timer first, so this manager has at most one interval. Each tick may
     * start the one-off charge and, for MCN matches, advances the second counter. Exceptions are
     * caught and logged inside the tick.
     */
    private void startTimer() {
        LogUtil.debug("ming_videomatch", "start timer");
        cancelTimer();
        timerSubscription = RxTools.interval(1, new RxTools.IRxInterval() {
            @Override
            public void onTick() {
                try {
                    if (canChargeCall()) {
                        chargeIfDue();
                    }

                    if (isMcnUserMatch()) {
                        // Incremented before checkMcnCharge, so the check sees 1 on the first
                        // tick. The counter counts ticks, not wall time.
                        ++elapsedSeconds;
                        checkMcnCharge();
                    }
                } catch (Exception e) {
                    LogUtil.debug("ming_videomatch", "onError :" + e.getMessage());
                }
            }

            @Override
            public void onError() {
                LogUtil.info("ming_videomatch", "onError");

            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void cancelTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
    }

    public boolean isInCall() {
        return inCall;
    }

    public boolean isMatchPending() {
        return matchPending;
    }

    /**
     * A call is chargeable if either billing rule applies: the one-off rule in canChargeCall, or
     * the per-minute MCN rule.
     */
    public boolean isCallChargeable() {
        return canChargeCall() || isMcnUserMatch();
    }

    /**
     * One-off billing applies only to scene 0 matches, with the config loaded and the VIP rule
     * passing.
     */
    public boolean canChargeCall() {
        return matchInfo != null && matchConfig != null
                && isVipMatch() && matchInfo.getScene() == 0;
    }

    public boolean isInSearch() {
        return inSearch;
    }

    public boolean isMcnCharged() {
        return mcnCharged;
    }

    public boolean isMatchStarted() {
        return matchStarted;
    }

    /**
     * Replaces voiceStatus and engineRoom with the newly joined room and registers this manager on
     * it, so that room's user-off and exit callbacks can end the call.
     */
    public VoiceStatus startVoiceCall(long appId, String channel, String token) {
        voiceStatus = createVoiceStatus(appId, channel, token);
        engineRoom = voiceStatus.getEngineRoom();
        engineRoom.addListener(this);
        return voiceStatus;
    }

    public void leaveVoiceChannel() {
        VoiceEngineManager.getInstance().leaveChannel();
    }

    /**
     * Sets charging before the request so that a tick arriving mid-request returns at once; both
     * callbacks clear it. On success it broadcasts the server's free-match count for today and
     * reloads VIP info.
     */
    private void chargeUser() {
        if (charging) {
            return;
        }
        charging = true;
        LogUtil.debug("ming_videomatch", "开始扣费");
        RxTools2Kt.execute(new IExec<VideoChargeResponse>() {
            @Override
            public void onError(@NotNull LocaleException e) {
                charging = false;
            }

            @Override
            public VideoChargeResponse load() throws Exception {
                if (matchInfo != null) {
                    return chargeVideoMatchSync(matchInfo.getChannelId());
                }
                return null;
            }

            @Override
            public void onSuccess(VideoChargeResponse data) {
                charging = false;
                if (data != null) {
                    EventBus.getDefault().post(new MatchCountChangeEvent(data.getToday_free_match()));
                }
                refreshVipInfo();
            }
        }, VideoMatchManager.class);
    }


    /**
     * synchronized, so concurrent callers run one at a time. Once videoCharged is true it returns
     * null without a request. The flag is set only if the call is still active when the response
     * arrives, so a response that lands after releaseCall leaves it false.
     */
    public synchronized VideoChargeResponse chargeVideoMatchSync(String channelId) {
        if (!videoCharged) {
            LogUtil.debug("ming_videomatch", "开始扣费 channelId:" + channelId);
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("videoMatchChargeSync 开始扣费 channelId:" + channelId);
            RestClientBuilder builder = RestClient.builder();
            builder.putBodyParam("channel_id", channelId);
            builder.setUrl("/xchat/user/userApi/VideoMatchCharge");
            VideoChargeResponse response = builder.syncClient(VideoChargeResponse.class).create();
            if (inCall && matchInfo != null) {
                videoCharged = true;
            }
            return response;
        }
        return null;
    }

    /**
     * On error, codes 6024 and 6000 post McnVideoChargeEvent, 6011 is ignored, and any other code
     * ends the call through handleChargeFailure. On success it marks the charge done, sets
     * mcnCharged, adds the cost to totalCharged and reloads VIP info.
     */
    private void chargeMcn() {
        if (mcnCharging) {
            LogUtil.debug("ming_videomatch", "is mcn charging:" + mcnCharging);
            return;
        }
        mcnCharging = true;
        RxTools2Kt.executeOnIo(new IExec<BaseResponse>() {
            @Override
            public void onError(@NotNull LocaleException e) {
                LogUtil.debug("ming_videomatch", "mcn 匹配扣费失败：" + e.getMessage() + " code:" + e.getCode());
                mcnCharging = false;
                if (e.getCode() == 6024 || e.getCode() == 6000) {
                    McnVideoChargeEvent event = new McnVideoChargeEvent();
                    EventBus.getDefault().post(event);
                }else if(e.getCode()!=6011){
                    handleChargeFailure();
                }
            }

            @Override
            public BaseResponse load() throws Exception {
                if (matchInfo != null) {
                    return chargeMcnSync(matchInfo.getChannelId());
                }
                return null;
            }

            @Override
            public void onSuccess(BaseResponse data) {
                LogUtil.debug("ming_videomatch", "mcn 匹配扣费完成");
                mcnCharging = false;
                mcnChargeDone = true;
                // getChargeCost is read when the response arrives. If releaseCall cleared
                // matchInfo in the meantime, it adds 0.
                totalCharged += getChargeCost();
                VideoMatchManager.getInstance().setMcnCharged(true);
                refreshVipInfo();
            }

        });
    }


    /**
     * Hangs up through hangUpVideoCallSync in the background, which also leaves the channel and
     * queues cleanup. The hang-up event is posted whether the request succeeds or fails. Nothing
     * happens if the match was already cleared.
     */
    private void handleChargeFailure() {
        LogUtil.debug("ming_videomatch", "扣费失败了，关闭");
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("扣费失败了，关闭");
        if (matchInfo != null && matchInfo.getUserBase() != null) {
            RxTools2Kt.execute(new IExec<Object>() {
                @Override

                public Object load() throws Exception {
                    // Checked again inside load() because the main thread can clear matchInfo
                    // between scheduling and running.
                    if (matchInfo != null && matchInfo.getUserBase() != null) {
                        hangUpVideoCallSync(matchInfo.getChannelId(), matchInfo.getUserBase().getUserId());
                    }
                    return null;
                }

                @Override
                public void onSuccess(Object data) {
                    LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).report("扣费失败了，关闭退出");
                    MatchVideoHangupEvent event = new MatchVideoHangupEvent();
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(@NotNull LocaleException e) {
                    MatchVideoHangupEvent event = new MatchVideoHangupEvent();
                    EventBus.getDefault().post(event);
                }
            }, VideoMatchManager.class);

        }
    }

    /**
     * Reads matchInfo directly for the peer id, so the caller must have checked that it and its
     * user are non-null. random_key is the current millisecond time, so each request gets a
     * different key.
     */
    public synchronized BaseResponse chargeMcnSync(String channelId) {
        LogUtil.debug("ming_videomatch", "mcnVideoChargeSync 开始mcn扣费 channelId:" + channelId);
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("扣费");
        RestClientBuilder builder = RestClient.builder();
        builder.putBodyParam("channel_id", channelId);
        builder.putBodyParam("to_user_id", matchInfo.getUserBase().getUserId());
        builder.putBodyParam("random_key", String.valueOf(System.currentTimeMillis()));
        builder.putBodyParam("is_video", 1);
        builder.setUrl("/xchat.paycenter/payCenterApi/costByTime");
        return builder.syncClient(BaseResponse.class).create();
    }

    @Override
    public void onAudioFirstFrame(long uid) {


    }

    @Override
    public void onUserOn(long uid) {

    }

    /**
     * Only a peer that left on its own (initiative true) ends the call here, and message 2 moves
     * the work onto the main thread.
     */
    @Override
    public void onUserOff(long uid, boolean initiative) {
        if (initiative) {
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * An engine exit with any code is handled as a lost connection.
     */
    @Override
    public void onExit(int code) {
        onConnectionLost();
    }

    /**
     * 给服务器个反馈
     */
    public boolean hangUpOnStop(String channelId, long userId) {
        LogUtil.debug("ming_videomatch", "准备调停止画面挂断接口，不需要关闭页面");
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).report("准备调停止画面挂断接口，不需要关闭页面");
        // Whole seconds since the call started, or 0 if no call was joined. Same flow as
        // hangUpVideoCallSync with hang_up_type 1. Request failures are swallowed so cleanup still
        // runs, and validMatch then keeps its previous value.
        long leavedSeconds = 0;
        if (voiceStatus != null) {
            leavedSeconds = (SystemClock.elapsedRealtime() - voiceStatus.getStartTime()) / 1000;

        }
        if (matchInfo != null) {
            LogUtil.debug("ming_videomatch", "挂断视频,时长：" + leavedSeconds);
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("挂断视频,时长：" + leavedSeconds);
            try {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/user/userApi/VideoMatchHangup");
                builder.putBodyParam("channel_id", channelId);
                builder.putBodyParam("target_user_id", userId);
                builder.putBodyParam("duration", leavedSeconds);
                builder.putBodyParam("hang_up_type", 1);
                VideoMatchHangup videoMatchHangup = builder.syncClient(VideoMatchHangup.class).create();
                validMatch = videoMatchHangup.isValidMatch();
            } catch (Exception e) {

            }
        }
        leaveVoiceChannel();
        waitForCharging(leavedSeconds);
        // Message 1 makes onCallEnded run on the main thread after this blocking work returns.
        handler.sendEmptyMessage(1);
        return true;
    }

    /**
     * 挂断视频通话
     */
    public boolean hangUpVideoCallSync(String channelId, long userId) {
        // Blocking; handleChargeFailure calls it from a background block.
        LogUtil.debug("ming_videomatch", "准备调挂断接口");
        long leavedSeconds = 0;
        if (voiceStatus != null) {
            // Example: a call that started at 10000 ms elapsed and hangs up at 75400 ms reports 65
            // s, since integer division drops the 400 ms.
            leavedSeconds = (SystemClock.elapsedRealtime() - voiceStatus.getStartTime()) / 1000;

        }
        if (matchInfo != null) {
            LogUtil.debug("ming_videomatch", "挂断视频,时长：" + leavedSeconds);
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("hangUpVideoCallSync 挂断视频,时长：" + leavedSeconds);
            try {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/user/userApi/VideoMatchHangup");
                builder.putBodyParam("channel_id", channelId);
                builder.putBodyParam("target_user_id", userId);
                builder.putBodyParam("duration", leavedSeconds);
                builder.putBodyParam("hang_up_type", 1);
                VideoMatchHangup videoMatchHangup = builder.syncClient(VideoMatchHangup.class).create();
                validMatch = videoMatchHangup.isValidMatch();
            } catch (Exception e) {
                LogUtil.debug("ming_videomatch", "handup error:" + e.getMessage());
            }
        }
        leaveVoiceChannel();
        waitForCharging(leavedSeconds);
        handler.sendEmptyMessage(1);
        return true;

    }

    /**
     * Returns 0 when no peer is known, which checkMcnCharge treats as not billable.
     */
    public int getChargeCost() {
        if (matchInfo != null && matchInfo.getUserBase() != null) {
            return matchInfo.getUserBase().getVideoChargeNum();
        }
        return 0;
    }

    /**
     * Blocking. It replaces matchConfig with whatever the server returns and always reports true.
     */
    public boolean fetchMatchConfig() {
        LogUtil.debug("ming_videomatch", "获取匹配配置信息");

        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/GetVideoMatchConfig");

        matchConfig = builder.syncClient(MatchConfig.class).create();
        return true;
    }

    /**
     * While a video is downloading, no cancel request is sent, but local search state is still
     * reset and CANCEL_MATCHINTG is dispatched.
     */
    public boolean cancelMatch() {
        LogUtil.debug("ming_videomatch", "取消匹配 是否在下载视频中：" + downloadingVideo);
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("取消匹配 是否在下载视频中：" + downloadingVideo);
        if (!downloadingVideo) {
            RestClientBuilder builder = RestClient.builder();
            builder.setUrl("/xchat/user/userApi/VideoMatchCancel");
            builder.syncClient(BaseResponse.class).create();
        }
        resetMatchState();
        dispatchAction(VideoMatchActionEnum.CANCEL_MATCHINTG);
        return true;
    }

    /**
     * Posts the hang-up event at once so the UI can close, then leaves and cleans up in the
     * background without any server request.
     */
    public void onConnectionLost() {
        LogUtil.debug("ming_videomatch", "连接丢失挂断");
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("连接丢失挂断");
        MatchVideoHangupEvent matchConnectionLostEvent = new MatchVideoHangupEvent();
        EventBus.getDefault().post(matchConnectionLostEvent);
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                forceLeave();
                return null;
            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(@NotNull LocaleException e) {

            }
        }, VideoMatchManager.class);

    }

    public MatchConfig getMatchConfig() {
        return matchConfig;
    }

    public int getTotalCharged() {
        return totalCharged;
    }

    /**
     * Blocking. The filter is kept for isVipMatch, and releaseCall and resetMatchState later set
     * it back to 0.
     */
    public boolean startMatch(int filterSex) {
        LogUtil.debug("ming_videomatch", "开始匹配：filter_sex:" + filterSex);
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("开始匹配：filter_sex:" + filterSex);
        RestClientBuilder builder = RestClient.builder();
        builder.putBodyParam("filter_sex", filterSex);
        builder.setUrl("/xchat/user/userApi/GetVideoMatchUsers");
        builder.syncClient(BaseResponse.class).create();
        beginMatching();
        dispatchAction(VideoMatchActionEnum.START_MATCHING);
        this.filterSex = filterSex;
        return true;
    }

    /**
     * Server call only; no local state changes.
     */
    public void refuseMatch(String channelId, long userId) {
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("拒绝（只调网络接口）");
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/user/userApi/VideoMatchRefuse");
        builder.putBodyParam("channel_id", channelId);
        builder.putBodyParam("target_user_id", userId);
        builder.syncClient(BaseResponse.class).create();
    }


    /**
     * Needs matchInfo with a peer. After refusing, it leaves the channel and queues cleanup
     * without waiting for charges.
     */
    public void rejectCurrentMatch() {
        refuseMatch(matchInfo.getChannelId(), matchInfo.getUserBase().getUserId());
        leaveVoiceChannel();
        handler.sendEmptyMessage(1);
    }

    /**
     * The server reported the peer's hang-up, so its verdict is kept and no hang-up request is
     * sent.
     */
    public void onPeerHangUp(boolean isValidMatch) {
        LogUtil.debug("ming_videomatch", "对方挂断了,isValidMatch:" + isValidMatch);
        handlePeerHangUp(false, isValidMatch, false);
    }

    /**
     * With leave true, this side reports the hang-up (type 2 when isOff, else 1) and takes
     * validMatch from the response. With leave false, isValid becomes the verdict. Both paths
     * leave the channel, wait for charges, then post the hang-up event and queue cleanup, on error
     * too.
     */
    public void handlePeerHangUp(boolean leave, boolean isValid, boolean isOff) {
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("对方挂断了");
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                if (!leave) {
                    validMatch = isValid;
                }
                if (matchInfo != null && leave) {
                    sendHangUpRequest(matchInfo.getChannelId(), matchInfo.getUserBase().getUserId(), isOff ? 2 : 1);
                }
                leaveVoiceChannel();
                long leavedSeconds = 0;
                if (voiceStatus != null) {
                    leavedSeconds = (SystemClock.elapsedRealtime() - voiceStatus.getStartTime()) / 1000;
                }

                waitForCharging(leavedSeconds);
                return null;
            }

            @Override
            public void onSuccess(Object data) {
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).report("对方挂断了,退出");
                MatchVideoHangupEvent hangupEvent = new MatchVideoHangupEvent();
                EventBus.getDefault().post(hangupEvent);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                MatchVideoHangupEvent hangupEvent = new MatchVideoHangupEvent();
                EventBus.getDefault().post(hangupEvent);
                handler.sendEmptyMessage(1);
            }
        }, VideoMatchManager.class);

    }

    /**
     * 通知服务端挂断
     */
    public void sendHangUpRequest(String channelId, long userId, int type) {
        // Any failure, including a missing response, is swallowed, and validMatch then keeps its
        // previous value.
        try {
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("挂断（只调网络接口）");
            long leavedSeconds = 0;
            if (voiceStatus != null) {
                leavedSeconds = (SystemClock.elapsedRealtime() - voiceStatus.getStartTime()) / 1000;

            }

            RestClientBuilder builder = RestClient.builder();
            builder.setUrl("/xchat/user/userApi/VideoMatchHangup");
            builder.putBodyParam("channel_id", channelId);
            builder.putBodyParam("target_user_id", userId);
            builder.putBodyParam("duration", leavedSeconds);
            // handlePeerHangUp passes 2 when isOff and 1 otherwise. hangUpOnStop and
            // hangUpVideoCallSync send 1, and forceHangUp sends 3.
            builder.putBodyParam("hang_up_type", type);
            VideoMatchHangup videoMatchHangup = builder.syncClient(VideoMatchHangup.class).create();
            validMatch = videoMatchHangup.isValidMatch();

        } catch (Exception e) {

        }

    }

    /**
     * Calls releaseCall directly on the calling thread instead of queuing message 1, so
     * onCallEnded does not run and no end-of-call event is posted.
     */
    public boolean forceHangUp(String channelId, long userId) {
        long leavedSeconds = 0;
        if (voiceStatus != null) {
            leavedSeconds = (SystemClock.elapsedRealtime() - voiceStatus.getStartTime()) / 1000;

        }
        LogUtil.debug("ming_videomatch", "挂断视频");
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("forceHangUpVideoCallSync 挂断视频，时长：" + leavedSeconds);
        try {
            RestClientBuilder builder = RestClient.builder();
            builder.setUrl("/xchat/user/userApi/VideoMatchHangup");
            builder.putBodyParam("channel_id", channelId);
            builder.putBodyParam("target_user_id", userId);
            builder.putBodyParam("duration", leavedSeconds);
            builder.putBodyParam("hang_up_type", 3);
            VideoMatchHangup videoMatchHangup = builder.syncClient(VideoMatchHangup.class).create();
            validMatch = videoMatchHangup.isValidMatch();

        } catch (Exception e) {

        }
        leaveVoiceChannel();
        waitForCharging(leavedSeconds);
        releaseCall();
        return true;
    }

    public long getMatchTimestamp() {
        return matchTimestamp;
    }

    /**
     * Drops the match and all per-call state without posting any end event.
     */
    public void resetMatch() {
        this.matchInfo = null;
        releaseCall();
    }

    /**
     * Needs an active call, because it reads voiceStatus. The engine is skipped when the LiveData
     * already holds the requested value. Since setMicEnabled posts asynchronously, two quick calls
     * with the same value can both reach the engine.
     */
    public void setVoiceEnabled(boolean enable) {
        MutableLiveData<Boolean> model = voiceStatus.micEnabled;
        Boolean ret = model.getValue();
        if (ret == enable) {
            return;
        }
        VoiceEngineManager.getInstance().enableMic(enable);
        voiceStatus.setMicEnabled(enable);
    }

    /**
     * Navigates first, then marks the call started, which may start billing, and then dispatches
     * ENTER_VIDEO_PAGE.
     */
    public void enterVideoPage(Context context) {
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("去视频页面了");
        ARouter.getInstance().build("/video/data").navigation(context);
        onCallStarted();
        dispatchAction(VideoMatchActionEnum.ENTER_VIDEO_PAGE);
    }


    public void setMatchTimestamp(long timestamp) {
        matchTimestamp = timestamp;
    }

    @Nullable
    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    public VipManager.VipInfo getVipInfo() {
        return vipInfo;
    }

    /**
     * Leaves without a server request and passes duration 0, so lastCallDuration becomes 0.
     */
    public void forceLeave() {
        LogUtil.debug("ming_videomatch", "强制离开");
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_MATCH).log("强制离开");
        leaveVoiceChannel();
        waitForCharging(0);
        handler.sendEmptyMessage(1);
    }
}
