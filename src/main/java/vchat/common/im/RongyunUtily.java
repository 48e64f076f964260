/*
 * Wraps the RongIMClient singleton: one instance (getInstance) owns receiving, conversation
 * loading and unread counting, while the nested Client (getClient) builds messages and sends them
 * with their push text. Received messages enter through onReceived, which feeds the side stores
 * first (cancelled calls, the log monitor, magic face notices, group and invite notices), then
 * CallManager and the room managers, then EventBus subscribers. Shared across threads are the
 * cancelled-call list, guarded by its own monitor, and the volatile unread count, which
 * connecting, removing a conversation, clearing its unread state and the end of a received batch
 * refresh. init must run before connect and every send, since it initializes the RongIMClient they
 * use; blocking reads go through await, which refuses the main thread.
 */
package vchat.common.im;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.kevin.core.utils.LogUtil;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import vchat.common.R;
import vchat.common.call.CallManager;
import vchat.common.callback.IRequestCallBack;
import vchat.common.event.GetMessageEvent;
import vchat.common.event.MessageCountEvent;
import vchat.common.greendao.im.ImAddressUserRegisterNtfBean;
import vchat.common.greendao.im.ImAutoVoiceBean;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImFreeGiftBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImGroupNtfMessageBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImInviteNtfMessageBean;
import vchat.common.greendao.im.ImInviteNtfVisitor;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.im.ImInvisibleTipBean;
import vchat.common.greendao.im.ImLogMonitorMessageBean;
import vchat.common.log.monitor.MonitorDataManager;
import vchat.common.greendao.im.ImMatchCallMessageBean;
import vchat.common.greendao.im.ImMatchLikeBean;
import vchat.common.greendao.im.ImNtfMagicFace;
import vchat.common.greendao.im.ImRecommendFriendBean;
import vchat.common.greendao.im.ImRecommendGroupBean;
import vchat.common.greendao.im.ImRewardCountNtf;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImTipBean;
import vchat.common.greendao.im.ImVerificationNtfMessage;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.greendao.im.ImVideoMatchTipBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.im.MessageExtra;
import vchat.common.greendao.im.PaySuccessMessageBean;
import vchat.common.greendao.im.base.BaseMediaMessageBean;
import vchat.common.greendao.im.room.ImDiceGameBean;
import vchat.common.greendao.im.room.ImFingerGuessingGameBean;
import vchat.common.greendao.im.room.ImLiveRoomActionBean;
import vchat.common.greendao.im.room.ImNightClubActionBean;
import vchat.common.greendao.im.room.ImNightClubCostBean;
import vchat.common.greendao.im.room.ImNightClubEnterBean;
import vchat.common.greendao.im.room.ImNightClubGiftBean;
import vchat.common.greendao.im.room.ImRoomGiftBean;
import vchat.common.greendao.im.room.ImRoomNtfBean;
import vchat.common.greendao.im.room.ImRoomOperationBean;
import vchat.common.greendao.im.room.ImRoomRankNtfBean;
import vchat.common.greendao.im.room.ImRoomTextBean;
import vchat.common.greendao.im.room.ImWheelGameActionBean;
import vchat.common.greendao.im.room.ImWheelGameAskBean;
import vchat.common.greendao.im.room.ImWheelGameStartBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.UploadManager;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RongyunException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.contacts.IRelationProvider;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.common.provider.message.IMessageProvider;
import vchat.common.util.MessageNotificationSender;
import vchat.common.voice.manager.RoomMessageManager;

/**
 * The app's IM: starts RongIMClient and registers the app's message types, connects the logged-in
 * user, turns conversations and messages into their display forms (with their users and groups),
 * and hands received messages on (GetMessageEvent, the unread count, a notification; a contact
 * notice only to the invite store). Sending goes through getClient().
 */
public class RongyunUtily {
    private static final String TAG = "RongyunUtily";
    /**
     * Created when the class loads; the private constructor leaves this the only instance.
     */
    private static final RongyunUtily instance = new RongyunUtily();
    /**
     * One Client shared by every sender; its methods call RongIMClient.getInstance(), so they
     * depend on init having run.
     */
    private static final Client client = new Client();

    /** Every @MessageTag type of the app. */
    @SuppressWarnings("unchecked")
    private static final List<Class<? extends MessageContent>> MESSAGE_TYPES = Arrays.asList(
            ImTextBean.class, ImImageBean.class, ImVoiceBean.class, ImVideoBean.class, ImGiftBean.class,
            ImFreeGiftBean.class, ImAutoVoiceBean.class, ImCallMessageBean.class, ImMatchCallMessageBean.class,
            ImMatchLikeBean.class, ImTipBean.class, ImInvisibleTipBean.class, ImCardInfoBean.class,
            ImGroupNtfMessageBean.class, ImInviteNtfMessageBean.class, ImInviteNtfVisitor.class,
            ImAddressUserRegisterNtfBean.class, ImRecommendFriendBean.class, ImRecommendGroupBean.class,
            ImVerificationNtfMessage.class, ImRewardCountNtf.class, ImVideoMatchTipBean.class, ImNtfMagicFace.class,
            ImLogMonitorMessageBean.class, PaySuccessMessageBean.class,
            ImRoomTextBean.class, ImRoomNtfBean.class, ImRoomRankNtfBean.class, ImRoomOperationBean.class,
            ImRoomGiftBean.class, ImDiceGameBean.class, ImFingerGuessingGameBean.class, ImLiveRoomActionBean.class,
            ImNightClubActionBean.class, ImNightClubCostBean.class, ImNightClubEnterBean.class,
            ImNightClubGiftBean.class, ImWheelGameAskBean.class, ImWheelGameStartBean.class,
            ImWheelGameActionBean.class);

    /** The conversation types the message tab lists. */
    private static final Conversation.ConversationType[] LISTED_TYPES = {Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM};

    /** Hang-ups and busy answers received for calls, until the call screen clears them. */
    private final List<ImCallMessageBean> cancelledCalls = new ArrayList<>();
    /**
     * Written from the IM's count callback and by logout, read by getUnreadCount on any thread;
     * volatile so readers see the latest write.
     */
    private volatile int unreadCount;
    /**
     * One worker thread, so group notices never run at the same time and the receive path does not
     * wait on the group store.
     */
    private final Executor groupNotices = Executors.newSingleThreadExecutor();

    private RongyunUtily() {
    }

    public static RongyunUtily getInstance() {
        return instance;
    }

    public static Client getClient() {
        return client;
    }

    /** Starts the IM client once, at the app's start, and connects the user logged in. */
    public void init(Context context) {
        // The app key comes from the string resources; every other call in this class needs this
        // one first.
        RongIMClient.init(context, context.getString(R.string.rong_app_key));
        // Each custom type is registered before any connect, so incoming messages of these types
        // decode into these classes.
        for (Class<? extends MessageContent> type : MESSAGE_TYPES) {
            RongIMClient.registerMessageType(type);
        }
        // Every received message goes through onReceived, whatever its conversation type.
        RongIMClient.setOnReceiveMessageListener(this::onReceived);
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn()) {
            userManager.initIm(userManager.getUserInfo());
        }
    }

    public void connect(String token) {
        // A refused token or a failed connect is only logged; nothing here retries, and only
        // success refreshes the unread count.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtil.warn(TAG, "IM token refused");
            }

            @Override
            public void onSuccess(String userId) {
                LogUtil.info(TAG, "IM connected as " + userId);
                // Counts unread at once after connecting, so MessageCountEvent subscribers get a
                // current number.
                refreshUnreadCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.warn(TAG, "IM connect failed: " + errorCode.getMessage());
            }
        });
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        // The next user starts from zero and with no call cancellations left from this one.
        unreadCount = 0;
        synchronized (cancelledCalls) {
            cancelledCalls.clear();
        }
    }

    // ---- receiving ----

    private boolean onReceived(Message message, int left) {
        MessageContent content = message.getContent();
        // These side stores run first and for any conversation type, before the invite check can
        // stop the message.
        if (content instanceof ImCallMessageBean) {
            ImCallMessageBean call = (ImCallMessageBean) content;
            // Only hang-ups and busy answers are kept here; every call message still goes on to
            // CallManager below.
            if (call.callType == ImCallMessageBean.CallType.CALL_HANG_UP || call.callType == ImCallMessageBean.CallType.CALL_BUSY) {
                synchronized (cancelledCalls) {
                    cancelledCalls.add(call);
                }
            }
        } else if (content instanceof ImLogMonitorMessageBean) {
            MonitorDataManager.getInstance().addMessage((ImLogMonitorMessageBean) content);
        } else if (content instanceof ImNtfMagicFace) {
            UploadManager.INSTANCE.onMagicFaceNotice((ImNtfMagicFace) content);
        }
        // Checked after the side stores and before CallManager, so an invite notice reaches
        // neither CallManager, subscribers, the unread count nor a notification.
        if (content instanceof ImInviteNtfMessageBean) {
            // A contact notice, not a chat message: the invite store keeps it, the chat doesn't.
            storeInviteNotice((ImInviteNtfMessageBean) content);
            // The message is deleted even when storeInviteNotice kept nothing because the notice
            // named no user.
            dropFromChat(message);
            return false;
        }
        // Every other message reaches CallManager, including the call messages recorded above.
        CallManager.getInstance().handleMessage(message);
        // Group notices are stored and still go on to subscribers like any other message.
        if (content instanceof ImGroupNtfMessageBean) {
            storeGroupNotice((ImGroupNtfMessageBean) content);
        }
        // Both room handlers get each chat room message with the same second argument, and the
        // message still goes on to subscribers below.
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            RoomMessageManager.getInstance().handleRoomMessage(content, 0);
            RoomMessageManager.getInstance().handleNightClubMessage(content, 0);
        }
        // One DisplayMessage serves both the event and the notification.
        DisplayMessage displayMessage = DisplayMessage.obain(message);
        GetMessageEvent event = new GetMessageEvent();
        event.message = displayMessage;
        EventBus.getDefault().post(event);
        // left counts the messages still queued in this batch; with five arriving, left runs 4, 3,
        // 2, 1, 0, and the count is taken once, after the last.
        if (left == 0) {
            refreshUnreadCount();
        }
        if (isNotified(message)) {
            notifyMessage(displayMessage);
        }
        return false;
    }

    /**
     * A group notice: the group as it now is goes to the group store, one notice after another in
     * the order they came.
     */
    private void storeGroupNotice(final ImGroupNtfMessageBean notice) {
        // The notice's own updateDbFromData does the store work on that worker; the receive
        // callback returns at once.
        groupNotices.execute(notice::updateDbFromData);
    }

    /**
     * A friend request, or the answer to one: it goes to the invite store, and the user it names
     * to the relation store (fetched again when already there, so the stored copy stays whole).
     */
    private void storeInviteNotice(final ImInviteNtfMessageBean notice) {
        final UserBase user = notice.getOperationUser();
        // A notice without a user stores nothing, neither in the relation store nor in the invite
        // store.
        if (user == null) {
            return;
        }
        // Store reads and writes run on an IO thread, not on the receive callback's.
        RxTools2Kt.executeOnIo(new IExec<Boolean>() {
            @Override
            public Boolean load() throws Exception {
                IRelationProvider relationProvider = ProviderFactory.getInstance().getRelationProvider();
                // A user not yet stored is saved as the notice carries it.
                if (relationProvider.findUserBase(user.getUserId()) == null) {
                    relationProvider.saveUser(user);
                } else {
                    relationProvider.getUserById(user.getUserId());
                }
                // The invite store's answer to save is returned, but onSuccess does nothing with
                // it.
                return ProviderFactory.getInstance().getContactsInviteFriendDBProvider().save(InviteFriendBean.obtain(notice));
            }

            @Override
            public void onSuccess(Boolean isNewRequest) {
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                // Failures are only logged; the caller still drops the notice from the chat.
                LogUtil.error(TAG, "invite notice", e);
            }
        });
    }

    /**
     * Takes a received message out of the conversation the IM stored and counted it in; the
     * conversation leaves the list when nothing else is in it.
     */
    private void dropFromChat(final Message message) {
        // Deletes by the local message id the IM gave the message on arrival.
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean deleted) {
                // Asks for at most one message: any answer at all means the conversation still
                // holds something.
                RongIMClient.getInstance().getLatestMessages(message.getConversationType(), message.getTargetId(), 1,
                        new RongIMClient.ResultCallback<List<Message>>() {
                            @Override
                            public void onSuccess(List<Message> messages) {
                                // An empty conversation is removed, and removeConversation
                                // refreshes the count itself.
                                if (messages.isEmpty()) {
                                    // The IM conversation type maps to the display type through
                                    // its numeric value.
                                    removeConversation(DisplayConversation.DisplayConversationType.setValue(
                                            message.getConversationType().getValue()), message.getTargetId());
                                } else {
                                    // The deleted notice may have been counted unread, so the
                                    // count is taken again.
                                    refreshUnreadCount();
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                LogUtil.warn(TAG, "notice's conversation: " + errorCode.getMessage());
                            }
                        });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.warn(TAG, "drop notice: " + errorCode.getMessage());
            }
        });
    }

    /** Counted messages of listed conversations, except those of the conversation open on screen. */
    private boolean isNotified(Message message) {
        // The flags come from the content class's @MessageTag; a null content or an untagged class
        // has none and is not notified.
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        // ISCOUNTED must be among the flags: ISPERSISTED | ISCOUNTED passes, ISPERSISTED alone
        // fails; chat room messages fail the type test.
        if (tag == null || (tag.flag() & MessageTag.ISCOUNTED) != MessageTag.ISCOUNTED
                || !Arrays.asList(LISTED_TYPES).contains(message.getConversationType())) {
            return false;
        }
        IMessageProvider provider = ProviderFactory.getInstance().getMessageProvider();
        // With no message provider every counted message is notified; otherwise only those whose
        // target differs from the open conversation's.
        return provider == null || !message.getTargetId().equals(provider.getCurrentTargetId());
    }

    private void notifyMessage(final DisplayMessage message) {
        RxTools2Kt.executeOnIo(new IExec<UserBase>() {
            @Override
            public UserBase load() {
                // Looks up the sender alone, the store first and then the server; null when
                // neither knows the id.
                return findUsers(Arrays.asList(message.getSenderUserId())).get(message.getSenderUserId());
            }

            @Override
            public void onSuccess(UserBase sender) {
                // The notification is shown only after the lookup, with the sender attached.
                message.setUserInfo(sender);
                MessageNotificationSender.getInstance().showMessage(message);
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                // A failed lookup still shows the notification, without sender info.
                MessageNotificationSender.getInstance().showMessage(message);
            }
        });
    }

    /** Counts the unread messages of the listed conversations anew and posts the count (MessageCountEvent). */
    public void refreshUnreadCount() {
        // Counts only PRIVATE, GROUP and SYSTEM conversations, the same types the message tab
        // lists.
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // Stored before posting, so a subscriber that calls getUnreadCount sees the posted
                // value.
                unreadCount = count;
                EventBus.getDefault().post(new MessageCountEvent(count));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.warn(TAG, "unread count: " + errorCode.getMessage());
            }
        }, LISTED_TYPES);
    }

    /** The unread count of the listed conversations as last counted. */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * A copy taken under the lock, so callers can walk it while new calls are added.
     */
    public List<ImCallMessageBean> getCancelledCalls() {
        synchronized (cancelledCalls) {
            return new ArrayList<>(cancelledCalls);
        }
    }

    public void clearCancelledCalls() {
        synchronized (cancelledCalls) {
            cancelledCalls.clear();
        }
    }

    // ---- conversations ----

    /** The listed conversations with their users and groups; a List of DisplayConversation. */
    public void loadConversationList(final IRequestCallBack callBack) {
        // A null keyword keeps every conversation.
        loadConversations(LISTED_TYPES, null, callBack);
    }

    /** The conversations of one type; a keyword keeps those whose user or group name holds it. */
    public void loadConversationsByType(DisplayConversation.DisplayConversationType type, String keyWord,
                                        final IRequestCallBack callBack) {
        // The display type maps to the IM type by numeric value; the result holds only that type.
        loadConversations(new Conversation.ConversationType[]{Conversation.ConversationType.setValue(type.getValue())},
                keyWord, callBack);
    }

    @SuppressWarnings("unchecked")
    private void loadConversations(Conversation.ConversationType[] types, final String keyWord, final IRequestCallBack callBack) {
        // The IM lists the conversations; the lookups of users and groups then run on a worker.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                // One worker for every list load, so the answers come in the order asked.
                RxTools2Kt.execute(new IExec<List<DisplayConversation>>() {
                    @Override
                    public List<DisplayConversation> load() {
                        // Filtering follows the lookups, since the names it matches come from the
                        // users and groups found.
                        return filter(toDisplayConversations(conversations), keyWord);
                    }

                    @Override
                    public void onSuccess(List<DisplayConversation> list) {
                        callBack.onSuccess(list);
                    }

                    @Override
                    public void onError(@NotNull LocaleException e) {
                        callBack.onFailure(e);
                    }
                }, RongyunUtily.class);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // IM errors reach the caller wrapped in RongyunException.
                callBack.onFailure(new RongyunException(errorCode));
            }
        }, types);
    }

    /** Blocks for the listed conversations with their users and groups; not on the main thread. */
    public List<DisplayConversation> getDisplayConversations() {
        // Throws IllegalStateException on the main thread or after 30 seconds, and
        // RongyunException when the IM answers with an error.
        List<Conversation> conversations = await(new Call<List<Conversation>>() {
            @Override
            void start(RongIMClient.ResultCallback<List<Conversation>> callback) {
                RongIMClient.getInstance().getConversationList(callback, LISTED_TYPES);
            }
        });
        // The lookups run on the calling thread too, and may reach the server.
        return toDisplayConversations(conversations);
    }

    private static List<DisplayConversation> filter(List<DisplayConversation> list, String keyWord) {
        // A null or empty keyword returns the given list itself, not a copy.
        if (TextUtils.isEmpty(keyWord)) {
            return list;
        }
        List<DisplayConversation> kept = new ArrayList<>();
        for (DisplayConversation conversation : list) {
            // A group's display name comes first; without a group the user's remark name is used;
            // a conversation with neither is dropped.
            String name = conversation.getGroup() != null ? conversation.getGroup().getDisplayName()
                    : conversation.getConversationUser() != null ? conversation.getConversationUser().getShowRemarkName() : null;
            // Case is ignored on both sides: keyword "an" keeps "Anna" and "Joan".
            if (name != null && name.toLowerCase().contains(keyWord.toLowerCase())) {
                kept.add(conversation);
            }
        }
        return kept;
    }

    /** Display forms with their users (private and system) and groups; runs off the main thread. */
    private List<DisplayConversation> toDisplayConversations(List<Conversation> conversations) {
        List<DisplayConversation> list = new ArrayList<>();
        // A set, since one user can be both one conversation's target and another's last sender.
        Set<String> userIds = new HashSet<>();
        List<String> groupIds = new ArrayList<>();
        for (Conversation conversation : conversations) {
            DisplayConversation displayConversation = DisplayConversation.obain(conversation);
            list.add(displayConversation);
            // Group targets go to the group lookup; private and system targets are looked up as
            // users.
            if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                groupIds.add(conversation.getTargetId());
            } else {
                userIds.add(conversation.getTargetId());
            }
            // The last message's sender is looked up too, for the message user.
            if (!TextUtils.isEmpty(conversation.getSenderUserId())) {
                userIds.add(conversation.getSenderUserId());
            }
        }
        // One batched lookup for all users and one for all groups, instead of one per
        // conversation.
        Map<String, UserBase> users = findUsers(new ArrayList<>(userIds));
        Map<String, GroupChatInfo<?>> groups = findGroups(groupIds);
        for (DisplayConversation conversation : list) {
            if (conversation.getConversationType() == DisplayConversation.DisplayConversationType.GROUP) {
                GroupChatInfo<?> group = groups.get(conversation.getTargetId());
                // A group not found leaves the conversation without a group.
                if (group != null) {
                    conversation.setGroup(group);
                }
            } else {
                // userOf never returns null, so every non-group conversation gets a user.
                conversation.setConversationUser(userOf(users, conversation.getTargetId()));
            }
            // Only when there is a last message; a sender absent from the map leaves the message
            // user null.
            if (conversation.getMessage() != null) {
                conversation.setMessageUser(users.get(conversation.getSenderUserId()));
            }
        }
        return list;
    }

    /** Users by IM id: those stored here, then the others from the server; runs off the main thread. */
    private static Map<String, UserBase> findUsers(List<String> ryIds) {
        Map<String, UserBase> users = new HashMap<>();
        IRelationProvider relationProvider = ProviderFactory.getInstance().getRelationProvider();
        // No provider or no ids: an empty map and no lookups.
        if (relationProvider == null || ryIds.isEmpty()) {
            return users;
        }
        // First the stored users, in one call.
        users.putAll(relationProvider.getUsersByAccounts(ryIds));
        for (String ryId : ryIds) {
            // Empty ids and ids already found are skipped; the rest are fetched one at a time.
            if (!TextUtils.isEmpty(ryId) && !users.containsKey(ryId)) {
                try {
                    users.put(ryId, relationProvider.getUserByRyId(ryId));
                } catch (Exception e) {
                    // A failed fetch is logged and the id stays out of the map, so callers must
                    // allow absent users.
                    LogUtil.error(TAG, "no user for " + ryId, e);
                }
            }
        }
        return users;
    }

    /** The user with that IM id; one not known here nor to the server stands as a stranger with that id. */
    private static UserBase userOf(Map<String, UserBase> users, String ryId) {
        UserBase user = users.get(ryId);
        if (user == null) {
            user = new UserBase();
            user.setRyId(ryId);
        }
        return user;
    }

    private static Map<String, GroupChatInfo<?>> findGroups(List<String> groupIds) {
        IRelationProvider relationProvider = ProviderFactory.getInstance().getRelationProvider();
        IGroupChatProvider groupProvider = relationProvider == null ? null : relationProvider.getGroupChatProvider();
        // No provider or no ids: an empty map, so the caller's get simply finds nothing.
        if (groupProvider == null || groupIds.isEmpty()) {
            return new HashMap<>();
        }
        return groupProvider.findGroupsByKeys(null, groupIds, null);
    }

    public void removeConversation(DisplayConversation.DisplayConversationType type, String targetId) {
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.setValue(type.getValue()), targetId,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean removed) {
                        // The count is taken again after a removal, so MessageCountEvent
                        // subscribers see the change.
                        refreshUnreadCount();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.warn(TAG, "remove conversation: " + errorCode.getMessage());
                    }
                });
    }

    /** Marks what the conversation holds unread as read. */
    public void clearUnreadStatus(DisplayConversation.DisplayConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.setValue(type.getValue()), targetId,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean cleared) {
                        // Counts again so the badge drops by what was just read.
                        refreshUnreadCount();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.warn(TAG, "clear unread: " + errorCode.getMessage());
                    }
                });
    }

    /** Empties the conversation; the callback gets true on success. */
    public void clearMessages(DisplayConversation.DisplayConversationType type, String targetId, final RongMessageCallback callback) {
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.setValue(type.getValue()), targetId,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean cleared) {
                        // The callback gets the IM's Boolean as its message argument, and may
                        // itself be null.
                        if (callback != null) {
                            callback.onSuccess(cleared);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            // An error carries no message, so the first argument is null.
                            callback.onError(null, errorCode);
                        }
                    }
                });
    }

    // ---- sending ----

    /**
     * A text to the user with that id in a conversation of messageType; the result (a DisplayMessage
     * or the error) goes to callback. An IM text carries no reaction type.
     */
    public void sendMessage(final long userId, final int messageType, final String content, int reactionType,
                            final MessageExtra extra, final IRequestCallBack callback) {
        RxTools2Kt.executeOnIo(new IExec<UserBase>() {
            @Override
            public UserBase load() throws Exception {
                // Looks the user up by app id to learn the IM id to send to.
                return ProviderFactory.getInstance().getRelationProvider().getUserBase(userId);
            }

            @Override
            public void onSuccess(UserBase user) {
                ImTextBean text = ImMessageUtily.getInstance().createPlainTextMessage(content, user);
                // Sent to the user's IM id; messageType maps to the conversation type by value.
                client.sendMessageWithExtra(user.getRyId(), text, extra,
                        DisplayConversation.DisplayConversationType.setValue(messageType), resultOf(callback));
            }

            @Override
            public void onError(@NotNull LocaleException e) {
                // A failed lookup reaches the caller as a failure, and nothing is sent.
                callback.onFailure(e);
            }
        });
    }

    /** A text to the group with that id, which reaches its members; it carries no reaction type. */
    public void sendGroupMessage(long groupId, int type, String content, int reactType, List<String> users,
                                 IRequestCallBack callback) {
        // The text is built with no user.
        ImTextBean text = ImMessageUtily.getInstance().createPlainTextMessage(content, null);
        // The group id goes out as its decimal string, 1024 as "1024", with no extra.
        client.sendMessageWithExtra(String.valueOf(groupId), text, null, DisplayConversation.DisplayConversationType.setValue(type),
                resultOf(callback));
    }

    @SuppressWarnings("unchecked")
    private static RongResultCallBack<DisplayMessage> resultOf(final IRequestCallBack callback) {
        // Adapts a send's result to IRequestCallBack: the DisplayMessage on success,
        // RongyunException on error.
        return new RongResultCallBack<DisplayMessage>() {
            @Override
            public void onSuccess(DisplayMessage message) {
                callback.onSuccess(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onFailure(new RongyunException(errorCode));
            }
        };
    }

    /** A tip (IMConstants) to the user, shown in both conversations. */
    public void sendMessage(String targetId, String tip, DisplayConversation.DisplayConversationType type,
                            RongResultCallBack<DisplayMessage> callback) {
        // The tip type is IS_FRIEND whatever the text says.
        client.sendMessageWithExtra(targetId, ImTipBean.obtain(tip, ImTipBean.ImTipType.IS_FRIEND), null, type, callback);
    }

    /** Sends the content; the reported message carries sentStatus as its sent state. */
    public void sendMessage(String targetId, MessageContent content, MessageExtra extra, final Message.SentStatus sentStatus,
                            DisplayConversation.DisplayConversationType type, final RongResultCallBack<DisplayMessage> callback) {
        client.sendMessageWithExtra(targetId, content, extra, type, new RongResultCallBack<DisplayMessage>() {
            @Override
            public void onSuccess(DisplayMessage message) {
                // The reported state is replaced by sentStatus, mapped by numeric value, whatever
                // the IM reported.
                message.setSentStatus(DisplayMessage.DisplaySentStatus.setValue(sentStatus.getValue()));
                // callback may be null; the send goes ahead either way.
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void sendMessage(ImCallMessageBean call, String targetId, RongMessageCallback callback) {
        sendCallMessage(call, targetId, callback);
    }

    public void sendCallMessage(ImCallMessageBean call, String targetId, RongMessageCallback callback) {
        // Calls always go to a PRIVATE conversation, with the push text made by pushContentOf.
        client.sendMessage(Conversation.ConversationType.PRIVATE.getValue(), targetId, call, callback);
    }

    /** Puts the call the user made into the conversation with targetId. */
    public void insertDialMessage(String targetId, ImCallMessageBean call, DisplayConversation.DisplayConversationType type,
                                  RongResultCallBack<DisplayMessage> callback) {
        // Stored locally as an outgoing message already SENT, stamped with the device's current
        // time; nothing goes over the network.
        RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.setValue(type.getValue()), targetId,
                Message.SentStatus.SENT, call, System.currentTimeMillis(), insertResultOf(callback));
    }

    /** Puts the call the user took from senderId into the conversation with targetId. */
    public void insertAcceptMessage(String senderId, String targetId, ImCallMessageBean call,
                                    DisplayConversation.DisplayConversationType type, RongResultCallBack<DisplayMessage> callback) {
        // Stored locally as received from senderId, stamped with the device's current time.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.setValue(type.getValue()), targetId,
                senderId, new Message.ReceivedStatus(0x01), call, System.currentTimeMillis(), insertResultOf(callback));
    }

    private static RongIMClient.ResultCallback<Message> insertResultOf(final RongResultCallBack<DisplayMessage> callback) {
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    // The stored message reaches the callback as a DisplayMessage.
                    callback.onSuccess(DisplayMessage.obain(message));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
    }

    // ---- blocking reads ----

    private abstract static class Call<T> {
        /**
         * Starts one IM read, handing it the callback that await waits on.
         */
        abstract void start(RongIMClient.ResultCallback<T> callback);
    }

    /** Runs an IM read and waits for its answer, which comes on the main thread. */
    private static <T> T await(Call<T> call) {
        // The answer comes on the main thread, so waiting for it there would block its own
        // delivery until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("IM reads block; not on the main thread");
        }
        final CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the anonymous callback write results the waiting thread reads;
        // countDown happens-before await returns, so those writes are visible here.
        final Object[] result = new Object[1];
        final RongIMClient.ErrorCode[] error = new RongIMClient.ErrorCode[1];
        call.start(new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result[0] = t;
                done.countDown();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                error[0] = errorCode;
                done.countDown();
            }
        });
        try {
            // After 30 seconds with no answer the read fails with IllegalStateException.
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new IllegalStateException("IM read timed out");
            }
        } catch (InterruptedException e) {
            // The interrupt flag is set again before the failure is thrown, so callers further up
            // still see it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        // An IM error takes precedence; a null success result is returned as null.
        if (error[0] != null) {
            throw new RongyunException(error[0]);
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    // ---- the sending client ----

    /** Sends messages for the logged-in user; results come on the main thread. */
    public static class Client {

        /**
         * Only the static field of the outer class creates it.
         */
        private Client() {
        }

        /** To a private, group or system conversation, with its push text and push data. */
        public void sendMessage(int type, String targetId, MessageContent content, final RongMessageCallback callback) {
            // The int is the IM conversation type's numeric value.
            Message message = Message.obtain(targetId, Conversation.ConversationType.setValue(type), content);
            // The push payload is built from the content alone; the push text also depends on the
            // conversation type.
            RongIMClient.getInstance().sendMessage(message, pushContentOf(type, content), PushUtil.buildPushPayload(content),
                    messageCallbackOf(callback));
        }

        /**
         * Media go out after the pre-handler (if any) prepared their file; an extra rides with the
         * message.
         */
        public void sendMediaMessage(final int type, final String targetId, final MessageContent content, final MessageExtra extra,
                                     final RongMessageCallback callback, RongMessagePreHandler preHandler) {
            // Without a pre-handler the content goes out as given.
            if (preHandler == null) {
                sendMedia(type, targetId, content, extra, callback);
            } else {
                // With one, nothing is sent until it calls onResult, and the bean it hands back is
                // sent in place of content.
                preHandler.onPreHandle(bean -> sendMedia(type, targetId, bean, extra, callback));
            }
        }

        private void sendMedia(int type, String targetId, MessageContent content, MessageExtra extra,
                               final RongMessageCallback callback) {
            Message message = Message.obtain(targetId, Conversation.ConversationType.setValue(type), content);
            if (extra != null) {
                // The extra travels as its toString form in the message's extra field.
                message.setExtra(extra.toString());
            }
            // One adapter shared by every stage, so media sends report to the callback as plain
            // sends do.
            final IRongCallback.ISendMessageCallback sent = messageCallbackOf(callback);
            RongIMClient.getInstance().sendMediaMessage(message, pushContentOf(type, content), PushUtil.buildPushPayload(content),
                    new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onProgress(Message message, int progress) {
                            // Progress is written onto the media bean as the IM reports it; the
                            // callback hears nothing of it.
                            if (message.getContent() instanceof BaseMediaMessageBean) {
                                ((BaseMediaMessageBean) message.getContent()).progressInt = progress;
                            }
                        }

                        @Override
                        public void onCanceled(Message message) {
                            // A cancelled upload reaches the callback as an error with
                            // PARAMETER_ERROR.
                            sent.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
                        }

                        @Override
                        public void onAttached(Message message) {
                            // The stored message is forwarded, so the caller can show it before
                            // the send finishes.
                            sent.onAttached(message);
                        }

                        @Override
                        public void onSuccess(Message message) {
                            sent.onSuccess(message);
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            sent.onError(message, errorCode);
                        }
                    });
        }

        /** To the chat room targetId. */
        public void sendRoomMessage(String targetId, MessageContent content, String pushContent, String pushData,
                                    IRongCallback.ISendMessageCallback callback) {
            // Push text and data come from the caller, not from pushContentOf.
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, targetId, content,
                    pushContent, pushData, callback);
        }

        /** A log line to the user watching the logs (private, without push). */
        public void sendMonitorMessage(String targetId, MessageContent content, String pushContent, String pushData,
                                       IRongCallback.ISendMessageCallback callback) {
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, content,
                    pushContent, pushData, callback);
        }

        /** Sends the content with the extra attached; the callback gets the sent message. */
        public void sendMessageWithExtra(String targetId, MessageContent content, MessageExtra extra,
                                         DisplayConversation.DisplayConversationType type,
                                         final RongResultCallBack<DisplayMessage> callback) {
            // The type's numeric value picks the IM conversation type, as in the other sends.
            Message message = Message.obtain(targetId, Conversation.ConversationType.setValue(type.getValue()), content);
            if (extra != null) {
                message.setExtra(extra.toString());
            }
            RongIMClient.getInstance().sendMessage(message, pushContentOf(type.getValue(), content),
                    PushUtil.buildPushPayload(content), new IRongCallback.ISendMessageCallback() {
                        // The stored-but-not-yet-sent stage is ignored; the callback hears only
                        // success or error.
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            if (callback != null) {
                                callback.onSuccess(DisplayMessage.obain(message));
                            }
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            if (callback != null) {
                                callback.onError(errorCode);
                            }
                        }
                    });
        }

        private static String pushContentOf(int type, MessageContent content) {
            // Group sends take their text from getGroupPushContent, with null as its second
            // argument.
            if (type == Conversation.ConversationType.GROUP.getValue()) {
                return PushUtil.getGroupPushContent(content, null);
            }
            PushUtil.PushMessageType pushType = PushUtil.getPushMessageType(content);
            // Contents with no template of their own (a like, a tip) fall under CALL, whose template
            // reads a call: they get the default text.
            if (pushType == PushUtil.PushMessageType.CALL && !(content instanceof ImCallMessageBean)) {
                return PushUtil.getDefaultPushText(content);
            }
            // Other contents take the template of their own push type.
            return PushUtil.getPushContent(content, pushType);
        }

        private static IRongCallback.ISendMessageCallback messageCallbackOf(final RongMessageCallback callback) {
            // Each stage wraps the IM message into a DisplayMessage; with a null callback the send
            // still happens and nothing hears of it.
            return new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    if (callback != null) {
                        callback.onAttached(DisplayMessage.obain(message));
                    }
                }

                @Override
                public void onSuccess(Message message) {
                    if (callback != null) {
                        callback.onSuccess(DisplayMessage.obain(message));
                    }
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(DisplayMessage.obain(message), errorCode);
                    }
                }
            };
        }
    }

    // ---- callbacks ----

    /** A send's steps: the stored message (a DisplayMessage), then success or the error code. */
    public interface RongMessageCallback {
        /**
         * The Object parameters carry what the sender passes: from Client's sends a DisplayMessage
         * and an ErrorCode; from clearMessages a Boolean, or null and an ErrorCode.
         */
        void onAttached(Object message);

        void onSuccess(Object message);

        void onError(Object message, Object errorCode);
    }

    public interface RongResultCallBack<T> {
        /**
         * Errors arrive as the IM's own code, not wrapped.
         */
        void onSuccess(T t);

        void onError(RongIMClient.ErrorCode errorCode);
    }

    /** Prepares a media message's file before it is sent, then hands the bean on. */
    public interface RongMessagePreHandler {
        /**
         * The handler must call result.onResult with the prepared bean; until it does, the message
         * is not sent.
         */
        void onPreHandle(ActionResult result);

        interface ActionResult {
            void onResult(BaseMediaMessageBean bean);
        }
    }
}
