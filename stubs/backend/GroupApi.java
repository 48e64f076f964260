package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongServer;

/**
 * Backend stand-in: group chats. A user creates a group with others, adds members, the owner
 * removes them, a member leaves, renames it or mutes it for themselves; anyone may read a group
 * they belong to. Each group is also an IM group (its IM id is its group id as text) whose members
 * are kept in step with the IM service, which carries a group notice to the members, the operator
 * too (but for one who quit), on every change. Users, and who is asking, are AccountApi's.
 */
public final class GroupApi {
    /** The asker is not (or no longer) a member of the group. */
    static final int NOT_MEMBER = 3001;
    /** Only the group's owner may do that. */
    static final int NOT_OWNER = 3002;
    static final int NO_GROUP = 3003;
    static final int NO_USER = 2012;
    static final int BAD_MEMBERS = 3004;
    static final int MAX_MEMBERS = 500;

    static final class Group {
        final long id;
        final long owner;
        final long createTime;
        long updateTime;
        String name = "";
        String avatar = "";
        String notice = "";
        /** Each member and when they joined, in join order. */
        final Map<Long, Long> members = new LinkedHashMap<>();
        final Map<Long, Integer> mute = new HashMap<>();

        Group(long id, long owner, long now) {
            this.id = id;
            this.owner = owner;
            this.createTime = now;
            this.updateTime = now;
        }
    }

    private final AccountApi account;
    private final Map<Long, Group> groups = new HashMap<>();
    private long nextId = 100001;
    private long lastTime;

    GroupApi(Backend backend) {
        this.account = backend.account;
        String api = "/xchat/group/groupApi/";
        backend.route(api + "createGroup", call -> {
            long asker = account.userOf(call);
            List<Long> ids = others(call, asker);
            if (ids.size() < 2 || ids.size() + 1 > MAX_MEMBERS) {
                throw new Backend.ApiException(BAD_MEMBERS, "a group takes 2 to " + (MAX_MEMBERS - 1) + " others");
            }
            Group group;
            synchronized (this) {
                long now = now();
                group = new Group(nextId++, asker, now);
                group.members.put(asker, now);
                for (long id : ids) {
                    group.members.put(id, now);
                }
                groups.put(group.id, group);
            }
            RongServer.joinGroup(imId(group), ryIds(new ArrayList<>(group.members.keySet())));
            notice(group, asker, "Create", ids);
            return out(group, asker);
        });
        backend.route(api + "enterGroup", call -> {
            long asker = account.userOf(call);
            Group group = memberGroup(call, asker);
            List<Long> ids = others(call, asker);
            List<Long> added = new ArrayList<>();
            synchronized (this) {
                for (long id : ids) {
                    if (!group.members.containsKey(id)) {
                        added.add(id);
                    }
                }
                if (group.members.size() + added.size() > MAX_MEMBERS) {
                    throw new Backend.ApiException(BAD_MEMBERS, "a group holds at most " + MAX_MEMBERS);
                }
                long now = now();
                for (long id : added) {
                    group.members.put(id, now);
                }
                group.updateTime = now;
            }
            if (!added.isEmpty()) {
                RongServer.joinGroup(imId(group), ryIds(added));
                notice(group, asker, "Add", added);
            }
            return out(group, asker);
        });
        backend.route(api + "directEnterGroup", call -> {
            long asker = account.userOf(call);
            Group group = group(call);
            boolean joined;
            synchronized (this) {
                joined = !group.members.containsKey(asker);
                if (joined) {
                    if (group.members.size() + 1 > MAX_MEMBERS) {
                        throw new Backend.ApiException(BAD_MEMBERS, "a group holds at most " + MAX_MEMBERS);
                    }
                    long now = now();
                    group.members.put(asker, now);
                    group.updateTime = now;
                }
            }
            if (joined) {
                RongServer.joinGroup(imId(group), ryIds(List.of(asker)));
                notice(group, asker, "DirectEnter", List.of(asker));
            }
            return out(group, asker);
        });
        backend.route(api + "leaveGroup", call -> {
            long asker = account.userOf(call);
            Group group = memberGroup(call, asker);
            synchronized (this) {
                group.members.remove(asker);
                group.mute.remove(asker);
                group.updateTime = now();
            }
            RongServer.quitGroup(imId(group), ry(asker));
            notice(group, asker, "Quit", List.of(asker));
            return new JsonObject();
        });
        backend.route(api + "removeMember", call -> {
            long asker = account.userOf(call);
            Group group = memberGroup(call, asker);
            if (group.owner != asker) {
                throw new Backend.ApiException(NOT_OWNER, "only the owner removes members");
            }
            List<Long> removed = new ArrayList<>();
            synchronized (this) {
                for (long id : longs(call.params.get("user_ids"))) {
                    if (id != asker && group.members.remove(id) != null) {
                        group.mute.remove(id);
                        removed.add(id);
                    }
                }
                group.updateTime = now();
            }
            for (long id : removed) {
                RongServer.quitGroup(imId(group), ry(id));
            }
            if (!removed.isEmpty()) {
                notice(group, asker, "Kicked", removed);
            }
            JsonObject answer = new JsonObject();
            JsonArray ids = new JsonArray();
            removed.forEach(ids::add);
            answer.add("member_ids", ids);
            return answer;
        });
        backend.route(api + "getGroupDetailInfo", call -> {
            long asker = account.userOf(call);
            return out(memberGroup(call, asker), asker);
        });
        backend.route(api + "UpdateGroupInfo", call -> {
            long asker = account.userOf(call);
            Group group = memberGroup(call, asker);
            String name = call.string("name");
            boolean renamed;
            synchronized (this) {
                renamed = name != null && !name.equals(group.name);
                if (name != null) {
                    group.name = name;
                }
                if (call.string("avatar") != null) {
                    group.avatar = call.string("avatar");
                }
                if (call.string("notice") != null) {
                    group.notice = call.string("notice");
                }
                if (call.string("mute") != null) {
                    group.mute.put(asker, (int) call.number("mute", 1));
                }
                group.updateTime = now();
            }
            if (renamed) {
                notice(group, asker, "Rename", new ArrayList<>());
            }
            return out(group, asker);
        });
    }

    /** The group's members' user ids, in join order (empty for an unknown group). */
    public synchronized List<Long> members(long groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<>() : new ArrayList<>(group.members.keySet());
    }

    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static String imId(Group group) {
        return String.valueOf(group.id);
    }

    private String ry(long userId) {
        JsonElement e = account.user(userId).get("ry_id");
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String[] ryIds(List<Long> ids) {
        String[] out = new String[ids.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ry(ids.get(i));
        }
        return out;
    }

    private static List<Long> longs(JsonElement e) {
        List<Long> ids = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            ids.add(e.getAsLong());
        }
        return ids;
    }

    /** The request's user_ids other than the asker, each an existing user, without repeats. */
    private List<Long> others(Backend.Call call, long asker) {
        List<Long> ids = new ArrayList<>();
        for (long id : longs(call.params.get("user_ids"))) {
            if (account.user(id) == null) {
                throw new Backend.ApiException(NO_USER, "no such user");
            }
            if (id != asker && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The group named by group_id, or by rongyun_group_id (its IM id). */
    private synchronized Group group(Backend.Call call) {
        long id = call.number("group_id", -1);
        String imId = call.string("rongyun_group_id");
        if (id < 0 && imId != null && imId.matches("\\d+")) {
            id = Long.parseLong(imId);
        }
        Group group = groups.get(id);
        if (group == null) {
            throw new Backend.ApiException(NO_GROUP, "no such group");
        }
        return group;
    }

    private synchronized Group memberGroup(Backend.Call call, long asker) {
        Group group = group(call);
        if (!group.members.containsKey(asker)) {
            throw new Backend.ApiException(NOT_MEMBER, "not a member of this group");
        }
        return group;
    }

    private JsonObject member(long userId, long joined) {
        JsonObject user = account.user(userId);
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        for (String key : new String[]{"nickname", "avatar", "ry_id", "global_id"}) {
            JsonElement e = user.get(key);
            m.addProperty(key, e == null || e.isJsonNull() ? "" : e.getAsString());
        }
        m.addProperty("group_mark_name", "");
        m.addProperty("create_time", joined);
        JsonElement vip = user.get("is_vip");
        m.addProperty("is_vip", vip == null || vip.isJsonNull() ? 0 : vip.getAsInt());
        return m;
    }

    /** The group as the asker sees it (the mute setting is theirs). */
    private synchronized JsonObject info(Group group, long asker) {
        JsonObject info = new JsonObject();
        info.addProperty("group_id", group.id);
        info.addProperty("rongyun_group_id", imId(group));
        info.addProperty("name", group.name);
        info.addProperty("notice", group.notice);
        info.addProperty("avatar", group.avatar);
        info.addProperty("mute", group.mute.getOrDefault(asker, 1));
        info.addProperty("master_user_id", group.owner);
        info.addProperty("create_time", group.createTime);
        info.addProperty("update_time", group.updateTime);
        info.addProperty("member_num", group.members.size());
        JsonArray members = new JsonArray();
        JsonArray ids = new JsonArray();
        for (Map.Entry<Long, Long> e : group.members.entrySet()) {
            members.add(member(e.getKey(), e.getValue()));
            ids.add(e.getKey());
        }
        info.add("members", members);
        info.add("all_member_ids", ids);
        return info;
    }

    private JsonObject out(Group group, long asker) {
        JsonObject answer = new JsonObject();
        answer.add("group_info", info(group, asker));
        return answer;
    }

    /**
     * The group notice the IM service carries to the members, the operator too: who did what to whom, with the
     * group as it now is. Kicked members get it too; one who quit is no longer a member and doesn't.
     */
    private void notice(Group group, long operator, String operation, List<Long> targets) {
        JsonObject data = new JsonObject();
        data.addProperty("operator_user_id", operator);
        JsonObject info = info(group, operator);
        info.remove("mute");
        data.add("group_info", info);
        JsonArray targetMembers = new JsonArray();
        for (long id : targets) {
            targetMembers.add(member(id, group.members.getOrDefault(id, now())));
        }
        data.add("target_members", targetMembers);
        JsonObject body = new JsonObject();
        body.addProperty("operatorUserId", ry(operator));
        body.addProperty("operation", operation);
        body.addProperty("data", data.toString());
        body.addProperty("message", "");
        String[] removed = "Kicked".equals(operation) ? ryIds(targets) : new String[0];
        // Those just removed still hear of it: they are members for this one notice. One who quit only sends it.
        RongServer.joinGroup(imId(group), removed);
        RongServer.joinGroup(imId(group), ry(operator));
        RongServer.publishGroup(ry(operator), imId(group), new GroupNotice(body), !"Quit".equals(operation));
        for (String ryId : removed) {
            RongServer.quitGroup(imId(group), ryId);
        }
        if ("Quit".equals(operation)) {
            RongServer.quitGroup(imId(group), ry(operator));
        }
    }

    /** The service's group notice, as the IM service carries it. */
    @MessageTag(value = "GROUP_NTF", flag = 1)
    static final class GroupNotice extends JsonNotice {
        GroupNotice(JsonObject body) {
            super(body);
        }
    }
}
