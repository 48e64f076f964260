package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the RongCloud service behind IMLib, in memory and shared by the whole process:
 * each IM user's message box (the messages and conversations their device keeps, and what came
 * while they were offline), the groups and chat rooms, and the blacklists. RongIMClient is the
 * one client of this process; messages one user sends are stored in every recipient's box and
 * handed to the receive listener when the recipient is the connected user (at once) or when
 * they next connect. The public methods are the service's server API, which the app's backend
 * calls: group membership, blacklists and messages published in a user's name.
 *
 * IM user ids are the users' ry_id; a user's token is "rc:" followed by that id.
 */
public final class RongServer {
    static final String TOKEN_PREFIX = "rc:";
    /** How many recent messages a chat room keeps for those who join it. */
    private static final int ROOM_HISTORY = 50;

    private static final Map<String, Box> boxes = new HashMap<>();
    private static final Map<String, Set<String>> groups = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static int nextMessageId = 1;
    private static long lastTime;
    private static PrivateMessageCheck privateCheck;

    /** The app's server's say on a private message a user sends (the service's message callback). */
    public interface PrivateMessageCheck {
        /** True lets the message through. */
        boolean allow(String fromUserId, String toUserId, String objectName);
    }

    /** One stored message and whether it counts as unread while not read. */
    static final class Entry {
        final Message message;
        boolean counted;

        Entry(Message message, boolean counted) {
            this.message = message;
            this.counted = counted;
        }
    }

    static final class ConversationState {
        final Conversation.ConversationType type;
        final String targetId;
        boolean top;
        String draft;
        long draftTime;

        ConversationState(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    /** What one user's device keeps, plus what waits for them while they are offline. */
    static final class Box {
        final List<Entry> messages = new ArrayList<>();
        final Map<String, ConversationState> conversations = new LinkedHashMap<>();
        final List<Message> pending = new ArrayList<>();
        final Set<String> blacklist = new HashSet<>();
    }

    static final class Room {
        final Set<String> members = new LinkedHashSet<>();
        final List<Message> recent = new ArrayList<>();
        final List<byte[]> recentBytes = new ArrayList<>();
    }

    private RongServer() {
    }

    // ---- server API ----

    public static synchronized void joinGroup(String groupId, String... userIds) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<>();
            groups.put(groupId, members);
        }
        for (String userId : userIds) {
            members.add(userId);
        }
    }

    public static synchronized void quitGroup(String groupId, String userId) {
        Set<String> members = groups.get(groupId);
        if (members != null) {
            members.remove(userId);
        }
    }

    /** The user's blacklist takes in (blocked) or lets go of the other user, as the app's server asks. */
    public static synchronized void setBlacklisted(String userId, String otherId, boolean blocked) {
        if (blocked) {
            box(userId).blacklist.add(otherId);
        } else {
            box(userId).blacklist.remove(otherId);
        }
    }

    /** What users send one another privately is asked of the check; published messages aren't. */
    public static synchronized void setPrivateMessageCheck(PrivateMessageCheck check) {
        privateCheck = check;
    }

    /**
     * A private message from fromUserId to toUserId, as the service's publish API sends it: the
     * content travels as its @MessageTag name and encode() bytes.
     */
    public static void publishPrivate(String fromUserId, String toUserId, MessageContent content,
                                      String pushContent, String pushData) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(content.getClass() + " has no @MessageTag");
        }
        Message message = Message.obtain(toUserId, Conversation.ConversationType.PRIVATE, content);
        message.setSenderUserId(fromUserId);
        message.setObjectName(tag.value());
        message.setUId(UUID.randomUUID().toString());
        synchronized (RongServer.class) {
            message.setSentTime(now());
        }
        route(message, content.encode(), tag.flag(), pushContent, pushData, false);
    }

    /** A group message from fromUserId (who must be a member) to all the group's members, the sender too when toSender. */
    public static void publishGroup(String fromUserId, String groupId, MessageContent content, boolean toSender) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(content.getClass() + " has no @MessageTag");
        }
        Message message = Message.obtain(groupId, Conversation.ConversationType.GROUP, content);
        message.setSenderUserId(fromUserId);
        message.setObjectName(tag.value());
        message.setUId(UUID.randomUUID().toString());
        synchronized (RongServer.class) {
            message.setSentTime(now());
        }
        route(message, content.encode(), tag.flag(), null, null, toSender);
    }

    /**
     * A message published to a chat room in a user's name, as the service's chat-room publish API
     * sends it: every member gets it, whether or not the sender is in the room.
     */
    public static void publishChatRoom(String fromUserId, String roomId, MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(content.getClass() + " has no @MessageTag");
        }
        Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
        message.setSenderUserId(fromUserId);
        message.setObjectName(tag.value());
        message.setUId(UUID.randomUUID().toString());
        boolean member;
        synchronized (RongServer.class) {
            message.setSentTime(now());
            Room room = rooms.get(roomId);
            if (room == null) {
                return;
            }
            member = !room.members.add(fromUserId);
        }
        try {
            route(message, content.encode(), tag.flag(), null, null, false);
        } finally {
            if (!member) {
                synchronized (RongServer.class) {
                    rooms.get(roomId).members.remove(fromUserId);
                }
            }
        }
    }

    // ---- used by RongIMClient ----

    static String userIdOfToken(String token) {
        if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
            return null;
        }
        return token.substring(TOKEN_PREFIX.length());
    }

    static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** Whether the app's server lets a message a user sent through (only private ones are asked). */
    static boolean allowed(Message sent) {
        PrivateMessageCheck check;
        synchronized (RongServer.class) {
            check = privateCheck;
        }
        return check == null || sent.getConversationType() != Conversation.ConversationType.PRIVATE
                || check.allow(sent.getSenderUserId(), sent.getTargetId(), sent.getObjectName());
    }

    static synchronized int nextId() {
        return nextMessageId++;
    }

    static synchronized Box box(String userId) {
        Box box = boxes.get(userId);
        if (box == null) {
            box = new Box();
            boxes.put(userId, box);
        }
        return box;
    }

    static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + ":" + targetId;
    }

    static boolean isStored(int flag, Conversation.ConversationType type) {
        return (flag & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0
                && type != Conversation.ConversationType.CHATROOM;
    }

    /** Stores a message in a box, opening its conversation when the list doesn't hold it. */
    static synchronized void store(Box box, Message message, boolean counted) {
        box.messages.add(new Entry(message, counted));
        String key = key(message.getConversationType(), message.getTargetId());
        if (!box.conversations.containsKey(key)) {
            box.conversations.put(key, new ConversationState(message.getConversationType(), message.getTargetId()));
        }
    }

    /**
     * Hands a sent message to its recipients (the sender too when toSender); null on success, else
     * why it was refused. The message carries the sender, type, target, time, UId and object name.
     */
    static RongIMClient.ErrorCode route(Message sent, byte[] bytes, int flag, String pushContent, String pushData,
                                        boolean toSender) {
        String sender = sent.getSenderUserId();
        Conversation.ConversationType type = sent.getConversationType();
        List<String> recipients = new ArrayList<>();
        synchronized (RongServer.class) {
            if (type == Conversation.ConversationType.GROUP) {
                Set<String> members = groups.get(sent.getTargetId());
                if (members == null || !members.contains(sender)) {
                    return RongIMClient.ErrorCode.NOT_IN_GROUP;
                }
                recipients.addAll(members);
            } else if (type == Conversation.ConversationType.CHATROOM) {
                Room room = rooms.get(sent.getTargetId());
                if (room == null || !room.members.contains(sender)) {
                    return RongIMClient.ErrorCode.NOT_IN_CHATROOM;
                }
                recipients.addAll(room.members);
                // A status message (neither kept nor counted) isn't handed to those who join later.
                if ((flag & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0) {
                    room.recent.add(sent);
                    room.recentBytes.add(bytes);
                }
                if (room.recent.size() > ROOM_HISTORY) {
                    room.recent.remove(0);
                    room.recentBytes.remove(0);
                }
            } else {
                if (box(sent.getTargetId()).blacklist.contains(sender)) {
                    return RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST;
                }
                recipients.add(sent.getTargetId());
            }
            if (!toSender) {
                recipients.remove(sender);
            }
        }
        RongIMClient client = RongIMClient.getInstance();
        String connected = client.connectedUserId();
        for (String recipient : recipients) {
            Message received = receivedCopy(sent, recipient, bytes);
            if (received == null) {
                continue;
            }
            boolean online;
            synchronized (RongServer.class) {
                Box box = box(recipient);
                if (isStored(flag, type)) {
                    store(box, received, (flag & MessageTag.ISCOUNTED) != 0);
                }
                online = recipient.equals(connected);
                if (!online && type != Conversation.ConversationType.CHATROOM) {
                    box.pending.add(received);
                }
            }
            if (online) {
                client.deliver(received, 0);
            } else if (type != Conversation.ConversationType.CHATROOM) {
                client.push(recipient, received, pushContent, pushData);
            }
        }
        return null;
    }

    /** The recipient's own copy: its content rebuilt from the wire bytes by its registered type. */
    static Message receivedCopy(Message sent, String recipient, byte[] bytes) {
        Message m = new Message();
        m.setConversationType(sent.getConversationType());
        boolean oneToOne = sent.getConversationType() != Conversation.ConversationType.GROUP
                && sent.getConversationType() != Conversation.ConversationType.CHATROOM;
        m.setTargetId(oneToOne ? sent.getSenderUserId() : sent.getTargetId());
        m.setMessageId(nextId());
        m.setSenderUserId(sent.getSenderUserId());
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setReceivedStatus(new Message.ReceivedStatus(0));
        m.setSentStatus(Message.SentStatus.SENT);
        m.setSentTime(sent.getSentTime());
        m.setReceivedTime(now());
        m.setObjectName(sent.getObjectName());
        m.setUId(sent.getUId());
        MessageContent content = RongIMClient.getInstance().decode(m, bytes);
        if (content == null) {
            return null;
        }
        m.setContent(content);
        return m;
    }

    /** Messages that came while the user was offline, oldest first; the queue is emptied. */
    static synchronized List<Message> takePending(String userId) {
        Box box = box(userId);
        List<Message> list = new ArrayList<>(box.pending);
        box.pending.clear();
        return list;
    }

    /** Joins a chat room, creating it unless mustExist; null when the room doesn't exist. */
    static synchronized List<Message> joinRoom(String roomId, String userId, boolean mustExist, int recentCount,
                                               List<byte[]> recentBytes) {
        Room room = rooms.get(roomId);
        if (room == null) {
            if (mustExist) {
                return null;
            }
            room = new Room();
            rooms.put(roomId, room);
        }
        room.members.add(userId);
        int from = recentCount < 0 ? room.recent.size() : Math.max(0, room.recent.size() - recentCount);
        recentBytes.addAll(room.recentBytes.subList(from, room.recent.size()));
        return new ArrayList<>(room.recent.subList(from, room.recent.size()));
    }

    static synchronized void quitRoom(String roomId, String userId) {
        Room room = rooms.get(roomId);
        if (room != null) {
            room.members.remove(userId);
        }
    }

    static synchronized void quitAllRooms(String userId) {
        for (Room room : rooms.values()) {
            room.members.remove(userId);
        }
    }

    /** Replaces every copy of the message (by UId) with a recall notice; the copies' owners. */
    static synchronized List<String> recall(String uid, RecallNotificationMessage notice, String objectName) {
        List<String> owners = new ArrayList<>();
        byte[] bytes = notice.encode();
        for (Map.Entry<String, Box> e : boxes.entrySet()) {
            for (Entry entry : e.getValue().messages) {
                Message m = entry.message;
                if (uid.equals(m.getUId())) {
                    boolean own = m.getMessageDirection() == Message.MessageDirection.SEND;
                    m.setContent(own ? notice : new RecallNotificationMessage(bytes));
                    m.setObjectName(objectName);
                    entry.counted = false;
                    owners.add(e.getKey());
                }
            }
            for (Message m : e.getValue().pending) {
                if (uid.equals(m.getUId())) {
                    m.setContent(new RecallNotificationMessage(bytes));
                    m.setObjectName(objectName);
                }
            }
        }
        return owners;
    }

    /** Drops a box's entries that match. */
    static synchronized boolean removeEntries(Box box, Conversation.ConversationType type, String targetId, int[] ids) {
        boolean removed = false;
        for (Iterator<Entry> it = box.messages.iterator(); it.hasNext(); ) {
            Message m = it.next().message;
            boolean match;
            if (ids != null) {
                match = false;
                for (int id : ids) {
                    match |= m.getMessageId() == id;
                }
            } else {
                match = m.getConversationType() == type && targetId.equals(m.getTargetId());
            }
            if (match) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
