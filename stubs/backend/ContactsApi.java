package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongServer;

/**
 * Backend stand-in: who users are to each other. A user adds another as a friend (a request
 * until the other adds them back), blocks them, deletes them, gives them a remark name; every
 * answer about a user carries the relation the asking user has with them ("weight") and their
 * remark for that user. Users, and who is asking, are AccountApi's.
 *
 * weight, as the app reads it: 2 = the asker added the user, 1 = the user added the asker (both =
 * friends), 8 = the asker blocks the user, 4 = the user blocks the asker.
 */
public final class ContactsApi {
    /** Keys of a user's record others don't see. */
    private static final Set<String> PRIVATE_KEYS = new HashSet<>(Arrays.asList(
            "telephone", "country_code", "token", "ry_token", "login_account"));
    /** Profile keys a user may change with UpdateUserInfo. */
    private static final Set<String> PROFILE_KEYS = new HashSet<>(Arrays.asList(
            "nickname", "avatar", "sex", "birthday", "profile", "region", "nation", "background",
            "user_interests", "chat_tags", "multilingual", "nick_id", "home_background", "profile_order"));
    private static final int NOT_FOUND = 2012;

    private final AccountApi account;
    /** Who each user added: a request until the other adds them back. */
    private final Map<Long, Set<Long>> added = new HashMap<>();
    private final Map<Long, Set<Long>> blocked = new HashMap<>();
    private final Map<Long, Map<Long, String>> remarks = new HashMap<>();
    private final Set<Long> autoFriend = new HashSet<>();
    /** When the relation between a user and another last changed, in ms, seen from the first. */
    private final Map<Long, Map<Long, Long>> changed = new HashMap<>();

    ContactsApi(Backend backend) {
        this.account = backend.account;
        String user = "/xchat/user/userApi/";
        backend.route(user + "getOtherUserInfo", call -> {
            long viewer = viewer(call);
            String ryId = call.string("slave_ry_id");
            long id = call.number("slave_id", -1);
            if (ryId != null && !ryId.isEmpty()) {
                id = -1;
                for (JsonObject u : account.users()) {
                    if (ryId.equals(text(u, "ry_id"))) {
                        id = u.get("user_id").getAsLong();
                    }
                }
            }
            return userSeenBy(viewer, id);
        });
        backend.route(user + "getOtherUserInfos", call -> {
            long viewer = viewer(call);
            JsonArray list = new JsonArray();
            JsonElement ids = call.params.get("slave_ids");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    if (account.user(id.getAsLong()) != null) {
                        list.add(userSeenBy(viewer, id.getAsLong()));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("relation_infos", list);
            return answer;
        });
        backend.route(user + "FindUser", call -> {
            long viewer = viewer(call);
            String key = call.required("find_str");
            for (JsonObject u : account.users()) {
                if (key.equals(text(u, "user_id")) || key.equals(text(u, "nick_id")) || key.equals(text(u, "telephone"))) {
                    return userSeenBy(viewer, u.get("user_id").getAsLong());
                }
            }
            throw new Backend.ApiException(NOT_FOUND, "no such user");
        });
        backend.route(user + "GetFriendsByTime", call -> {
            long viewer = viewer(call);
            long since = call.number("unix_time", 0);
            JsonArray list = new JsonArray();
            long now;
            synchronized (this) {
                now = System.currentTimeMillis();
                for (Map.Entry<Long, Long> e : changesOf(viewer).entrySet()) {
                    if (e.getValue() > since) {
                        list.add(userSeenBy(viewer, e.getKey()));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("relation_info", list);
            answer.addProperty("update_time", now);
            return answer;
        });
        backend.route(user + "addFriend", call -> {
            long viewer = viewer(call);
            long other = existing(call.number("slave_id", -1));
            synchronized (this) {
                if (viewer == other || blocks(other, viewer)) {
                    throw new Backend.ApiException(2013, "this user does not take your request");
                }
                boolean accepted = adds(other, viewer);
                add(viewer, other);
                if (!accepted && autoFriend.contains(other)) {
                    add(other, viewer);
                    notify(other, viewer, "AcceptResponse", null);
                } else {
                    notify(viewer, other, accepted ? "AcceptResponse" : "Request", call.string("message"));
                }
                return weight(viewer, other);
            }
        });
        backend.route(user + "addFriendAccept", call -> {
            long viewer = viewer(call);
            long other = existing(call.number("slave_id", -1));
            JsonObject answer = new JsonObject();
            synchronized (this) {
                boolean requested = adds(other, viewer) && !blocks(viewer, other);
                answer.addProperty("expired", !requested);
                if (requested) {
                    add(viewer, other);
                    notify(viewer, other, "AcceptResponse", null);
                }
                answer.add("relation_info", userSeenBy(viewer, other));
            }
            return answer;
        });
        backend.route(user + "AddFriendPreview", call -> {
            long viewer = viewer(call);
            return weight(viewer, existing(call.number("slave_id", -1)));
        });
        backend.route(user + "delFriend", call -> {
            long viewer = viewer(call);
            long other = existing(call.number("slave_id", -1));
            synchronized (this) {
                Set<Long> mine = added.get(viewer);
                if (mine != null && mine.remove(other)) {
                    touch(viewer, other);
                }
                return weight(viewer, other);
            }
        });
        // Blocking also takes the user off the blocker's friends; it and unblocking go to the blocker's IM blacklist.
        backend.route(user + "addBlock", call -> {
            long viewer = viewer(call);
            long other = existing(call.number("slave_user_id", -1));
            synchronized (this) {
                blocked.computeIfAbsent(viewer, k -> new HashSet<>()).add(other);
                RongServer.setBlacklisted(text(account.user(viewer), "ry_id"), text(account.user(other), "ry_id"), true);
                Set<Long> mine = added.get(viewer);
                if (mine != null) {
                    mine.remove(other);
                }
                touch(viewer, other);
                return userSeenBy(viewer, other);
            }
        });
        backend.route(user + "DelBlock", call -> {
            long viewer = viewer(call);
            long other = existing(call.number("slave_user_id", -1));
            synchronized (this) {
                Set<Long> mine = blocked.get(viewer);
                if (mine != null && mine.remove(other)) {
                    touch(viewer, other);
                }
                RongServer.setBlacklisted(text(account.user(viewer), "ry_id"), text(account.user(other), "ry_id"), false);
                return userSeenBy(viewer, other);
            }
        });
        backend.route(user + "UpdateRemark", call -> {
            long viewer = viewer(call);
            long other = existing(call.number("slave_id", -1));
            String remark = call.string("remark");
            synchronized (this) {
                Map<Long, String> mine = remarks.computeIfAbsent(viewer, k -> new HashMap<>());
                if (remark == null || remark.trim().isEmpty()) {
                    mine.remove(other);
                } else {
                    mine.put(other, remark.trim());
                }
                touch(viewer, other);
                return userSeenBy(viewer, other);
            }
        });
        backend.route(user + "UpdateUserInfo", call -> {
            long viewer = viewer(call);
            JsonObject record = account.user(viewer);
            synchronized (record) {
                for (Map.Entry<String, JsonElement> e : call.params.entrySet()) {
                    if (PROFILE_KEYS.contains(e.getKey())) {
                        record.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                // A stored picture's path is kept as the address it is served at (the store's or the avatar upload's).
                String path = call.string("avatar");
                String served = path == null ? null : backend.upload.address(path);
                if (served == null && path != null) {
                    served = backend.profile.address(path);
                }
                if (served != null) {
                    record.addProperty("avatar", served);
                }
                return account.own(viewer);
            }
        });
        String dotted = "/xchat.user/userApi/";
        backend.route(dotted + "GetNotificationInfo", call -> {
            long viewer = viewer(call);
            JsonObject answer = new JsonObject();
            synchronized (this) {
                answer.addProperty("auto_friend", autoFriend.contains(viewer));
            }
            return answer;
        });
        backend.route(dotted + "SetNotificationInfo", call -> {
            long viewer = viewer(call);
            boolean on = Boolean.parseBoolean(call.required("auto_friend"));
            synchronized (this) {
                if (on) {
                    autoFriend.add(viewer);
                } else {
                    autoFriend.remove(viewer);
                }
            }
            return new JsonObject();
        });
    }

    private long viewer(Backend.Call call) {
        return account.userOf(call);
    }

    private long existing(long id) {
        if (account.user(id) == null) {
            throw new Backend.ApiException(NOT_FOUND, "no such user");
        }
        return id;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    synchronized boolean adds(long from, long to) {
        Set<Long> theirs = added.get(from);
        return theirs != null && theirs.contains(to);
    }

    private synchronized boolean blocks(long from, long to) {
        Set<Long> theirs = blocked.get(from);
        return theirs != null && theirs.contains(to);
    }

    private synchronized void add(long from, long to) {
        added.computeIfAbsent(from, k -> new HashSet<>()).add(to);
        touch(from, to);
    }

    /** The relation between the two changed, for both of them. */
    private synchronized void touch(long a, long b) {
        long now = System.currentTimeMillis();
        changed.computeIfAbsent(a, k -> new HashMap<>()).put(b, now);
        changed.computeIfAbsent(b, k -> new HashMap<>()).put(a, now);
    }

    private synchronized Map<Long, Long> changesOf(long viewer) {
        return new HashMap<>(changed.getOrDefault(viewer, new HashMap<>()));
    }

    private synchronized int relation(long viewer, long other) {
        int weight = 0;
        if (adds(viewer, other)) {
            weight |= 2;
        }
        if (adds(other, viewer)) {
            weight |= 1;
        }
        if (blocks(viewer, other)) {
            weight |= 8;
        }
        if (blocks(other, viewer)) {
            weight |= 4;
        }
        return weight;
    }

    private JsonObject weight(long viewer, long other) {
        JsonObject answer = new JsonObject();
        answer.addProperty("weight", relation(viewer, other));
        return answer;
    }

    /** The user as the viewer sees them: the public part of the record, the relation, the remark. */
    private JsonObject userSeenBy(long viewer, long id) {
        JsonObject record = account.user(id);
        if (record == null) {
            throw new Backend.ApiException(NOT_FOUND, "no such user");
        }
        JsonObject seen = new JsonObject();
        synchronized (record) {
            for (Map.Entry<String, JsonElement> e : record.entrySet()) {
                if (!PRIVATE_KEYS.contains(e.getKey())) {
                    seen.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        if (!seen.has("global_id")) {
            // The user's id across the service's apps, which the app's contact records key on.
            seen.addProperty("global_id", "g" + id);
        }
        synchronized (this) {
            seen.addProperty("weight", relation(viewer, id));
            String remark = remarks.getOrDefault(viewer, new HashMap<>()).get(id);
            if (remark != null) {
                seen.addProperty("remark", remark);
            }
        }
        return seen;
    }

    /**
     * The notice the service pushes to a user about a friend request: from the one who acted, to
     * the other, with the actor as that user sees them.
     */
    private void notify(long actor, long recipient, String operation, String message) {
        JsonObject seen = userSeenBy(recipient, actor);
        JsonObject payload = new JsonObject();
        payload.addProperty("operation", operation);
        payload.addProperty("invite_time", System.currentTimeMillis());
        if (message != null && !message.isEmpty()) {
            payload.addProperty("message", message);
        }
        JsonObject operationUser = new JsonObject();
        for (String key : new String[]{"user_id", "global_id", "nickname", "avatar", "ry_id", "sex", "weight"}) {
            if (seen.has(key)) {
                operationUser.add(key, seen.get(key));
            }
        }
        payload.add("operation_user", operationUser);
        RongServer.publishPrivate(text(account.user(actor), "ry_id"), text(account.user(recipient), "ry_id"),
                new InviteNotice(payload), null, null);
    }

    /** The service's contact notice, as the IM service carries it. */
    @MessageTag(value = "INVITE_NTF", flag = 3)
    static final class InviteNotice extends JsonNotice {
        InviteNotice(JsonObject body) {
            super(body);
        }
    }
}
