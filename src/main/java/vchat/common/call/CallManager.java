package vchat.common.call;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.app.AppManager;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import vchat.common.DaoSession;
import vchat.common.entity.UserCallHistory;
import vchat.common.entity.matchvideo.MatchInfo;
import vchat.common.event.MatchVideoEvent;
import vchat.common.event.UserCallHistoryEvent;
import vchat.common.greendao.call.CallHistory;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImMatchCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.mvp.StorageContext;
import vchat.common.provider.IVideoServiceProvider;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.StorageProvider;
import vchat.common.video.VideoMatchManager;

/**
 * The calls of the logged-in user: whether one is on, what the call messages received over IM
 * mean (a call rings, a call ended, a video match was made or hung up by the other side), and the
 * call history kept per peer.
 */
public class CallManager {
    private static final String TAG = "CallManager";
    /** An invitation older than this has stopped ringing on the caller's side. */
    private static final long RING_MILLIS = 60_000L;

    private static final class HOLDER {
        static final CallManager instance = new CallManager();
    }

    public static CallManager getInstance() {
        return HOLDER.instance;
    }

    /**
     * Whether a call screen is up (ringing or talking), as the video service (/video/service) tells.
     */
    public boolean isInCall() {
        IVideoServiceProvider provider = ProviderFactory.getInstance().getVideoServiceProvider();
        return provider != null && provider.getCallStatus();
    }

    /**
     * Takes a received IM message if it is a call or video-match message.
     *
     * @return whether it was one
     */
    public boolean handleMessage(Message message) {
        MessageContent content = message.getContent();
        if (content instanceof ImCallMessageBean) {
            onCallMessage(message, (ImCallMessageBean) content);
            return true;
        }
        if (content instanceof ImMatchCallMessageBean) {
            onMatchCallMessage((ImMatchCallMessageBean) content);
            return true;
        }
        return false;
    }

    private void onCallMessage(Message message, ImCallMessageBean bean) {
        LogUtil.info(TAG, "call message " + bean);
        String senderRyId = message.getSenderUserId();
        if (bean.callType == ImCallMessageBean.CallType.CALL_VIDEO || bean.callType == ImCallMessageBean.CallType.CALL_VOICE) {
            boolean fresh = System.currentTimeMillis() - message.getSentTime() < RING_MILLIS;
            if (!fresh || isInCall() || VideoMatchManager.getInstance().isInCall()) {
                return;
            }
            withSender(senderRyId, user -> ring(bean, user));
        } else if (bean.callType == ImCallMessageBean.CallType.CALL_HANG_UP) {
            withSender(senderRyId, user -> recordCall(bean, user));
        }
    }

    /** Opens the call screen as the receiving side. */
    private void ring(ImCallMessageBean bean, UserBase caller) {
        ARouter.getInstance().build("/video/face_video")
                .withParcelable("im_message_bean", bean)
                .withParcelable("contact_bean", caller)
                .withBoolean("is_receiver", true)
                .navigation(currentContext());
    }

    private void onMatchCallMessage(ImMatchCallMessageBean bean) {
        LogUtil.info(TAG, "match message " + bean);
        VideoMatchManager manager = VideoMatchManager.getInstance();
        switch (bean.callType) {
            case MATCH_CALL_MCN_START:
            case MATCH_CALL_DERECT_ENTER:
                if (!manager.isMatchStarted() || manager.isInCall()) {
                    refuseMatch(bean);
                    return;
                }
                MatchInfo info = new MatchInfo();
                info.setChannelId(bean.channelId);
                info.setToken(bean.room_token);
                info.setUserBase(bean.user);
                info.setVideoUrl(bean.video_url);
                info.setPlaySecond(bean.close_second);
                info.setGiveCoin(bean.give_x_coin);
                manager.setMatchInfo(info);
                manager.setMatchTimestamp(System.currentTimeMillis());
                EventBus.getDefault().post(new MatchVideoEvent());
                manager.enterVideoPage(currentContext());
                break;
            case MATCH_CALL_END:
                MatchInfo current = manager.getMatchInfo();
                if (current != null && bean.channelId != null && bean.channelId.equals(current.getChannelId())) {
                    manager.onPeerHangUp(bean.is_valid_match);
                }
                break;
            default:
                break;
        }
    }

    private void refuseMatch(ImMatchCallMessageBean bean) {
        if (bean.user == null) {
            return;
        }
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                VideoMatchManager.getInstance().refuseMatch(bean.channelId, bean.user.getUserId());
                return null;
            }

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(@NotNull LocaleException e) {
            }
        }, CallManager.class);
    }

    /**
     * Adds a call that ended to the history kept for its peer: how many calls there were, when
     * the last one ended, whether it was answered (type 1, else 0 for missed), its length in
     * seconds and whether it was a video call (callType 1, else 0 for voice).
     */
    public void recordCall(ImCallMessageBean bean, UserBase peer) {
        if (peer == null) {
            return;
        }
        RxTools2Kt.execute(new IExec<CallHistory>() {
            @Override
            public CallHistory load() throws Exception {
                StorageContext context = StorageProvider.Companion.getInstanceLazy().resolveContext(null);
                DaoSession session = context.getCurManager().getDaoSession();
                CallHistory old = session.getCallHistoryDao().load(peer.getUserId());
                long count = old == null ? 1 : old.getCount() + 1;
                int callType = bean.start_call_type == ImCallMessageBean.CallType.CALL_VOICE ? 0 : 1;
                CallHistory history = new CallHistory(count, peer.getRyId(), peer.getUserId(),
                        System.currentTimeMillis(), bean.contact_time, bean.is_bridge == 0 ? 0 : 1, callType);
                session.getCallHistoryDao().insertOrReplace(history);
                return history;
            }

            @Override
            public void onSuccess(CallHistory history) {
                UserCallHistory item = new UserCallHistory();
                item.setUser(peer);
                item.setHistory(history);
                UserCallHistoryEvent event = new UserCallHistoryEvent();
                event.setUserCallHistory(item);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                LogUtil.error(TAG, "call history not saved", e);
            }
        }, CallManager.class);
    }

    private interface SenderAction {
        void run(UserBase user);
    }

    /** Looks the sender up (their profile may have to be fetched), then acts on the main thread. */
    private void withSender(String ryId, SenderAction action) {
        RxTools2Kt.execute(new IExec<UserBase>() {
            @Override
            public UserBase load() throws Exception {
                return ProviderFactory.getInstance().getRelationProvider().getUserByRyId(ryId);
            }

            @Override
            public void onSuccess(UserBase user) {
                action.run(user);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                LogUtil.error(TAG, "no user " + ryId, e);
            }
        }, CallManager.class);
    }

    private Context currentContext() {
        Activity top = AppManager.getInstance().getTopActivity();
        return top != null ? top : KlCore.getAppContext();
    }

    /**
     * One call as the side that operates it sees it, the type the v2 call screen's contract hands
     * its view and presenter. Its members come with that screen's presenter, which is not in the
     * build.
     */
    public static class CallOperator {
    }
}
