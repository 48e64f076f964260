/*
 * One static instance holds the context, the connection state and the listeners, while each user's
 * messages and conversations live in RongServer's per-user boxes, which the methods here lock on
 * RongServer.class while they walk them. init must come before connect, which otherwise throws
 * IllegalStateException. A send stamps the message and stores the sender's copy when its tag flag
 * and conversation type call for it. It then runs the type's handler and routes the encoded
 * content through RongServer. Every result goes through post to one main-thread Handler, so
 * callbacks run in the order they were posted, with onAttached before onSuccess or onError.
 */
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MediaMessageContent;
import io.rong.message.MessageHandler;
import io.rong.message.RecallNotificationMessage;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for RongCloud IMLib's RongIMClient, the process's one IM client, working against the
 * in-memory service in RongServer (see there for how messages reach other users).
 *
 * Tokens: connect takes the token the app's backend gives, "rc:" followed by the user's IM id
 * (their ry_id); any other string is an incorrect token. Connecting as another user first
 * disconnects the current one. Each user's messages and conversations stay in the process
 * across connect, disconnect and logout. disconnect keeps this device's push for the user
 * (messages to them while offline arrive as push broadcasts to the app's PushMessageReceiver);
 * logout ends it.
 *
 * Every callback and listener runs on the main thread, after the call that caused it returns.
 * Local reads and writes need a connected user, else they report IPC_DISCONNECT.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();

    private Context context;
    private Handler mainHandler;
    private String currentUserId;
    private String pushUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The app key is ignored, unlike the real client, which uses it to identify the app to
     * RongCloud.
     */
    public static void init(Context context, String appKey) {
        INSTANCE.context = context.getApplicationContext();
        io.rong.common.FileUtils.setContext(INSTANCE.context);
        registerMessageType(RecallNotificationMessage.class);
    }

    /** Types are known by their @MessageTag value; a type without the tag is refused. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        synchronized (types) {
            types.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    public static void connect(String token, final ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    private void doConnect(String token, final ConnectCallback callback) {
        if (context == null) {
            throw new IllegalStateException("RongIMClient.init was not called");
        }
        final String userId = RongServer.userIdOfToken(token);
        if (userId == null) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        String previous = connectedUserId();
        if (previous != null && !previous.equals(userId)) {
            disconnect();
        }
        synchronized (this) {
            currentUserId = userId;
            pushUserId = userId;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        List<Message> pending = RongServer.takePending(userId);
        for (int i = 0; i < pending.size(); i++) {
            deliver(pending.get(i), pending.size() - 1 - i);
        }
    }

    public void disconnect() {
        String userId;
        synchronized (this) {
            userId = currentUserId;
            currentUserId = null;
        }
        if (userId != null) {
            RongServer.quitAllRooms(userId);
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public void logout() {
        disconnect();
        synchronized (this) {
            pushUserId = null;
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Local clock minus the service's; the service runs on this machine's clock. */
    public long getDeltaTime() {
        // Fixed at 0, unlike the real client, which measures this offset against RongCloud's
        // server clock.
        return 0;
    }

    // ---- sending ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        send(message, pushContent, pushData, callback);
    }

    /** Like sendMessage; a local file not yet uploaded is reached at its local path. */
    public void sendMediaMessage(final Message message, String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallback callback) {
        if (message.getContent() instanceof MediaMessageContent) {
            MediaMessageContent media = (MediaMessageContent) message.getContent();
            // Nothing is uploaded, unlike the real client. When the content has no URL yet, its
            // local path becomes the URL and progress is reported once, at 100, before send runs.
            if (media.getMediaUrl() == null && media.getLocalPath() != null && connectedUserId() != null) {
                media.setMediaUrl(media.getLocalPath());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(message, 100);
                        }
                    }
                });
            }
        }
        send(message, pushContent, pushData, callback);
    }

    private void send(final Message message, String pushContent, String pushData,
                      final IRongCallback.ISendMessageCallback callback) {
        String me = connectedUserId();
        MessageContent content = message.getContent();
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        final ErrorCode refused;
        if (me == null) {
            refused = ErrorCode.IPC_DISCONNECT;
        } else if (tag == null || typeOf(tag.value()) == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId())) {
            refused = ErrorCode.PARAMETER_ERROR;
        } else {
            refused = null;
        }
        if (refused != null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, refused);
                    }
                }
            });
            return;
        }
        message.setSenderUserId(me);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setObjectName(tag.value());
        message.setMessageId(RongServer.nextId());
        message.setSentTime(RongServer.now());
        message.setUId(UUID.randomUUID().toString());
        Message stored = copy(message);
        if (RongServer.isStored(tag.flag(), message.getConversationType())) {
            RongServer.store(RongServer.box(me), stored, false);
        }
        final Message attached = copy(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(attached);
                }
            }
        });
        MessageHandler<MessageContent> handler = handlerOf(tag);
        if (handler != null) {
            handler.encodeMessage(message);
        }
        final ErrorCode error = RongServer.allowed(message)
                ? RongServer.route(message, content.encode(), tag.flag(), pushContent, pushData, false) : ErrorCode.REJECTED_BY_APP_SERVER;
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        synchronized (RongServer.class) {
            stored.setSentStatus(message.getSentStatus());
        }
        final Message result = copy(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result, error);
                }
            }
        });
    }

    /** Only the sender recalls; every copy becomes a RecallNotificationMessage. */
    public void recallMessage(Message message, String pushContent, final ResultCallback<RecallNotificationMessage> callback) {
        final String me = connectedUserId();
        Message own = me == null ? null : find(me, message.getMessageId());
        if (own == null || own.getMessageDirection() != Message.MessageDirection.SEND) {
            fail(callback, me == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        final RecallNotificationMessage notice = new RecallNotificationMessage(me, RongServer.now(), own.getObjectName());
        MessageTag tag = RecallNotificationMessage.class.getAnnotation(MessageTag.class);
        for (String owner : RongServer.recall(own.getUId(), notice, tag.value())) {
            if (!owner.equals(me)) {
                Message copy = find(owner, own.getUId());
                if (copy != null) {
                    push(owner, copy, pushContent, null);
                }
            }
        }
        succeed(callback, notice);
    }

    // ---- local store ----

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        insert(type, targetId, connectedUserId(), Message.MessageDirection.SEND, sentStatus, null, content, sentTime, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        insert(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, Message.SentStatus.SENT,
                receivedStatus, content, sentTime, callback);
    }

    private void insert(Conversation.ConversationType type, String targetId, String senderUserId,
                        Message.MessageDirection direction, Message.SentStatus sentStatus, Message.ReceivedStatus receivedStatus,
                        MessageContent content, long sentTime, ResultCallback<Message> callback) {
        String me = connectedUserId();
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (me == null || tag == null) {
            fail(callback, me == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(direction);
        message.setSentStatus(sentStatus);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        message.setObjectName(tag.value());
        message.setMessageId(RongServer.nextId());
        message.setSentTime(sentTime);
        message.setReceivedTime(RongServer.now());
        boolean counted = direction == Message.MessageDirection.RECEIVE && (tag.flag() & MessageTag.ISCOUNTED) != 0;
        RongServer.store(RongServer.box(me), message, counted);
        succeed(callback, copy(message));
    }

    /** Newest first: up to count messages older than oldestMessageId (-1 for the newest). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Message> list = new ArrayList<>();
        synchronized (RongServer.class) {
            for (RongServer.Entry e : RongServer.box(me).messages) {
                Message m = e.message;
                if (m.getConversationType() == type && targetId.equals(m.getTargetId())
                        && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                    list.add(m);
                }
            }
            // By id, as the pages are counted: a message may be stored after one with a later id.
            Collections.sort(list, (a, b) -> Integer.compare(b.getMessageId(), a.getMessageId()));
            list = new ArrayList<>(list.subList(0, Math.min(count, list.size())));
            list.replaceAll(RongIMClient::copy);
        }
        succeed(callback, list);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        succeed(callback, RongServer.removeEntries(RongServer.box(me), null, null, messageIds));
    }

    /** Empties a conversation; it stays in the list. */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        RongServer.removeEntries(RongServer.box(me), type, targetId, null);
        succeed(callback, true);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        boolean found = false;
        synchronized (RongServer.class) {
            for (RongServer.Entry e : RongServer.box(me).messages) {
                if (e.message.getMessageId() == messageId) {
                    e.message.setReceivedStatus(new Message.ReceivedStatus(receivedStatus.getFlag()));
                    found = true;
                }
            }
        }
        succeed(callback, found);
    }

    // ---- conversations ----

    /** Top conversations first, then the latest activity first; no types means every type. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Conversation.ConversationType> wanted = types == null ? Collections.<Conversation.ConversationType>emptyList()
                : Arrays.asList(types);
        final List<Conversation> list = new ArrayList<>();
        final Map<Conversation, Long> activity = new HashMap<>();
        synchronized (RongServer.class) {
            RongServer.Box box = RongServer.box(me);
            for (RongServer.ConversationState state : box.conversations.values()) {
                if (wanted.isEmpty() || wanted.contains(state.type)) {
                    Conversation c = conversationOf(box, state);
                    list.add(c);
                    activity.put(c, Math.max(c.getSentTime(), state.draftTime));
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(activity.get(b), activity.get(a));
            }
        });
        succeed(callback, list);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        getConversationList(callback, new Conversation.ConversationType[0]);
    }

    /** Null when the list doesn't hold the conversation. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        Conversation c = null;
        synchronized (RongServer.class) {
            RongServer.Box box = RongServer.box(me);
            RongServer.ConversationState state = box.conversations.get(RongServer.key(type, targetId));
            if (state != null) {
                c = conversationOf(box, state);
            }
        }
        succeed(callback, c);
    }

    /**
     * Takes the conversation out of the list (its messages stay and it comes back with the
     * next one); what it held unread is read.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        boolean removed;
        synchronized (RongServer.class) {
            RongServer.Box box = RongServer.box(me);
            removed = box.conversations.remove(RongServer.key(type, targetId)) != null;
            markRead(box, type, targetId);
        }
        succeed(callback, removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (RongServer.class) {
            stateOf(RongServer.box(me), type, targetId).top = isTop;
        }
        succeed(callback, true);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (RongServer.class) {
            RongServer.Box box = RongServer.box(me);
            RongServer.ConversationState state = box.conversations.get(RongServer.key(type, targetId));
            if (state == null && !TextUtils.isEmpty(content)) {
                state = stateOf(box, type, targetId);
            }
            if (state != null) {
                state.draft = content;
                state.draftTime = RongServer.now();
            }
        }
        succeed(callback, true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        String draft;
        synchronized (RongServer.class) {
            RongServer.ConversationState state = RongServer.box(me).conversations.get(RongServer.key(type, targetId));
            draft = state == null ? null : state.draft;
        }
        succeed(callback, draft);
    }

    // ---- unread and read state ----

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        getUnreadCount(callback, new Conversation.ConversationType[0]);
    }

    /** No types means every type. */
    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Conversation.ConversationType> wanted = types == null ? Collections.<Conversation.ConversationType>emptyList()
                : Arrays.asList(types);
        int count = 0;
        synchronized (RongServer.class) {
            RongServer.Box box = RongServer.box(me);
            for (RongServer.ConversationState state : box.conversations.values()) {
                if (wanted.isEmpty() || wanted.contains(state.type)) {
                    count += unreadOf(box, state.type, state.targetId);
                }
            }
        }
        succeed(callback, count);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        int count;
        synchronized (RongServer.class) {
            count = unreadOf(RongServer.box(me), type, targetId);
        }
        succeed(callback, count);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (RongServer.class) {
            markRead(RongServer.box(me), type, targetId);
        }
        succeed(callback, true);
    }

    /**
     * Tells the peer of a private chat that everything they sent up to timestamp is read: their
     * copies turn READ, with this moment as read time.
     */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        // No read receipt message reaches the peer and no listener of theirs runs, unlike the real
        // client, which sends one. The peer's stored copies are changed in place instead.
        String me = connectedUserId();
        if (me == null || type != Conversation.ConversationType.PRIVATE) {
            return;
        }
        long now = RongServer.now();
        synchronized (RongServer.class) {
            for (RongServer.Entry e : RongServer.box(targetId).messages) {
                Message m = e.message;
                if (m.getConversationType() == type && me.equals(m.getTargetId())
                        && m.getMessageDirection() == Message.MessageDirection.SEND
                        && m.getSentStatus() != Message.SentStatus.READ && m.getSentTime() <= timestamp) {
                    m.setSentStatus(Message.SentStatus.READ);
                    m.setReadTime(now);
                }
            }
        }
    }

    // ---- blacklist ----

    /** The user's private messages to the connected user are refused with REJECTED_BY_BLACKLIST. */
    public void addToBlacklist(String userId, OperationCallback callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        RongServer.setBlacklisted(me, userId, true);
        succeed(callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        RongServer.setBlacklisted(me, userId, false);
        succeed(callback);
    }

    // ---- chat rooms ----

    /**
     * Joins the room, creating it when nobody has; the room's last defMessageCount messages
     * (-1: none) then reach the receive listener.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        joinRoom(chatRoomId, defMessageCount, false, callback);
    }

    /** Like joinChatRoom, but a room nobody has made is RC_CHATROOM_NOT_EXIST. */
    public void joinExistChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        joinRoom(chatRoomId, defMessageCount, true, callback);
    }

    private void joinRoom(String chatRoomId, int defMessageCount, boolean mustExist, OperationCallback callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<byte[]> bytes = new ArrayList<>();
        List<Message> recent = RongServer.joinRoom(chatRoomId, me, mustExist, defMessageCount, bytes);
        if (recent == null) {
            fail(callback, ErrorCode.RC_CHATROOM_NOT_EXIST);
            return;
        }
        succeed(callback);
        List<Message> received = new ArrayList<>();
        for (int i = 0; i < recent.size(); i++) {
            if (!me.equals(recent.get(i).getSenderUserId())) {
                Message m = RongServer.receivedCopy(recent.get(i), me, bytes.get(i));
                if (m != null) {
                    received.add(m);
                }
            }
        }
        for (int i = 0; i < received.size(); i++) {
            deliver(received.get(i), received.size() - 1 - i);
        }
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        String me = connectedUserId();
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        RongServer.quitRoom(chatRoomId, me);
        succeed(callback);
    }

    // ---- used by RongServer ----

    synchronized String connectedUserId() {
        return currentUserId;
    }

    /** Hands a received message to the receive listener. */
    void deliver(final Message message, final int left) {
        post(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener listener = receiveListener;
                if (listener != null) {
                    listener.onReceived(message, left);
                }
            }
        });
    }

    /**
     * A message for an offline user whose push this device holds arrives as a push broadcast
     * to the app's PushMessageReceiver.
     */
    void push(String userId, Message message, String pushContent, String pushData) {
        synchronized (this) {
            if (context == null || !userId.equals(pushUserId) || TextUtils.isEmpty(pushContent)) {
                return;
            }
        }
        PushNotificationMessage push = new PushNotificationMessage();
        push.setPushId(message.getUId());
        push.setTargetId(message.getTargetId());
        push.setPushContent(pushContent);
        push.setPushData(pushData);
        Intent intent = new Intent(PushMessageReceiver.ACTION_ARRIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, push);
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushType.RONG.getName());
        context.sendBroadcast(intent);
    }

    /** The content of a received message from its wire bytes, then its handler's decode. */
    MessageContent decode(Message message, byte[] bytes) {
        Class<? extends MessageContent> type = typeOf(message.getObjectName());
        if (type == null) {
            Log.e(TAG, "unregistered message type " + message.getObjectName());
            return null;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) bytes);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "can't decode " + message.getObjectName(), e);
            return null;
        }
        message.setContent(content);
        MessageHandler<MessageContent> handler = handlerOf(type.getAnnotation(MessageTag.class));
        if (handler != null) {
            handler.decodeMessage(message, content);
        }
        return content;
    }

    // ---- helpers ----

    private static Class<? extends MessageContent> typeOf(String objectName) {
        synchronized (types) {
            return types.get(objectName);
        }
    }

    @SuppressWarnings("unchecked")
    private MessageHandler<MessageContent> handlerOf(MessageTag tag) {
        if (tag.messageHandler() == MessageHandler.class) {
            return null;
        }
        try {
            return tag.messageHandler().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't make " + tag.messageHandler(), e);
        }
    }

    private Message find(String userId, int messageId) {
        synchronized (RongServer.class) {
            for (RongServer.Entry e : RongServer.box(userId).messages) {
                if (e.message.getMessageId() == messageId) {
                    return e.message;
                }
            }
        }
        return null;
    }

    private Message find(String userId, String uid) {
        synchronized (RongServer.class) {
            for (RongServer.Entry e : RongServer.box(userId).messages) {
                if (uid.equals(e.message.getUId())) {
                    return e.message;
                }
            }
        }
        return null;
    }

    private static RongServer.ConversationState stateOf(RongServer.Box box, Conversation.ConversationType type, String targetId) {
        String key = RongServer.key(type, targetId);
        RongServer.ConversationState state = box.conversations.get(key);
        if (state == null) {
            state = new RongServer.ConversationState(type, targetId);
            box.conversations.put(key, state);
        }
        return state;
    }

    private static boolean isUnread(RongServer.Entry e) {
        Message m = e.message;
        return e.counted && m.getMessageDirection() == Message.MessageDirection.RECEIVE
                && (m.getReceivedStatus() == null || !m.getReceivedStatus().isRead());
    }

    private static int unreadOf(RongServer.Box box, Conversation.ConversationType type, String targetId) {
        int count = 0;
        for (RongServer.Entry e : box.messages) {
            if (e.message.getConversationType() == type && targetId.equals(e.message.getTargetId()) && isUnread(e)) {
                count++;
            }
        }
        return count;
    }

    private static void markRead(RongServer.Box box, Conversation.ConversationType type, String targetId) {
        for (RongServer.Entry e : box.messages) {
            Message m = e.message;
            if (m.getConversationType() == type && targetId.equals(m.getTargetId())
                    && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                Message.ReceivedStatus status = new Message.ReceivedStatus(
                        m.getReceivedStatus() == null ? 0 : m.getReceivedStatus().getFlag());
                status.setRead();
                m.setReceivedStatus(status);
            }
        }
    }

    private static Conversation conversationOf(RongServer.Box box, RongServer.ConversationState state) {
        Conversation c = new Conversation();
        c.setConversationType(state.type);
        c.setTargetId(state.targetId);
        c.setTop(state.top);
        c.setDraft(state.draft);
        c.setUnreadMessageCount(unreadOf(box, state.type, state.targetId));
        c.setReceivedStatus(new Message.ReceivedStatus(0));
        c.setSentStatus(Message.SentStatus.SENT);
        for (int i = box.messages.size() - 1; i >= 0; i--) {
            Message m = box.messages.get(i).message;
            if (m.getConversationType() == state.type && state.targetId.equals(m.getTargetId())) {
                c.setLatestMessageId(m.getMessageId());
                c.setLatestMessage(m.getContent());
                c.setObjectName(m.getObjectName());
                c.setSenderUserId(m.getSenderUserId());
                c.setReceivedStatus(m.getReceivedStatus() == null ? new Message.ReceivedStatus(0)
                        : new Message.ReceivedStatus(m.getReceivedStatus().getFlag()));
                c.setSentStatus(m.getSentStatus());
                c.setReceivedTime(m.getReceivedTime());
                c.setSentTime(m.getSentTime());
                break;
            }
        }
        return c;
    }

    private static Message copy(Message m) {
        Message c = Message.obtain(m.getTargetId(), m.getConversationType(), m.getContent());
        c.setMessageId(m.getMessageId());
        c.setMessageDirection(m.getMessageDirection());
        c.setSenderUserId(m.getSenderUserId());
        c.setReceivedStatus(m.getReceivedStatus() == null ? null : new Message.ReceivedStatus(m.getReceivedStatus().getFlag()));
        c.setSentStatus(m.getSentStatus());
        c.setReceivedTime(m.getReceivedTime());
        c.setSentTime(m.getSentTime());
        c.setReadTime(m.getReadTime());
        c.setObjectName(m.getObjectName());
        c.setExtra(m.getExtra());
        c.setUId(m.getUId());
        return c;
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        post(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = statusListener;
                if (listener != null) {
                    listener.onChanged(newStatus);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    private <T> void succeed(final ResultCallback<T> callback, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        });
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    private void succeed(final OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private void fail(final OperationCallback callback, final ErrorCode code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    // ---- callbacks and listeners ----

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess gets the connected user's id. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages of the same batch follow this one. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /**
         * Only three states: the real client also reports states such as CONNECTING and
         * NETWORK_UNAVAILABLE, which never occur here.
         */
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, TOKEN_INCORRECT
        }
    }

    /**
     * A small subset of the real client's error codes; no other code is ever reported here.
     */
    public enum ErrorCode {
        IPC_DISCONNECT(-2, "not connected"),
        REJECTED_BY_BLACKLIST(405, "rejected by the receiver's blacklist"),
        REJECTED_BY_APP_SERVER(20606, "rejected by the app's server"),
        NOT_IN_GROUP(22406, "not in the group"),
        NOT_IN_CHATROOM(23406, "not in the chat room"),
        RC_CHATROOM_NOT_EXIST(23410, "the chat room does not exist"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
