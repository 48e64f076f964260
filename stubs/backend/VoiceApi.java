package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongServer;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: voice rooms. A user creates a room (its name, category and number of seats)
 * and sits in its owner seat; others who join take the first free seat, or listen when the seats
 * are full. Leaving frees the seat; the owner leaving closes the room. Those in the room are told
 * of each coming and going by a CHAT_ROOM_ACTION_NTF in the room's chat room. The room list shows
 * the open rooms, the busiest first, a page at a time. The user of a request is its "uid".
 */
public final class VoiceApi {
    static final int PAGE_SIZE = 10;
    static final int MAX_SEATS = 8;
    static final int CODE_ROOM_CLOSED = 8020;
    static final int CODE_NOT_IN_ROOM = 8021;
    /** RoomMessage's notify actions: someone came in, someone left. */
    static final int NTF_ENTERROOM = 3;
    static final int NTF_LEAVEROOM = 4;

    private final VideoApi.Profiles users;
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private long nextRoomId = 1000;

    private static final class Room {
        final long id;
        final String name;
        final int category;
        final long creator;
        final long createTime = System.currentTimeMillis() / 1000;
        /** Who sits in each seat (0 = empty); seat 0 is the owner's. */
        final long[] seats;
        final Set<Long> online = new LinkedHashSet<>();

        Room(long id, String name, int category, long creator, int seatCount) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.creator = creator;
            this.seats = new long[seatCount];
        }

        String ryId() {
            return "voiceroom" + id;
        }
    }

    VoiceApi(Backend backend, VideoApi.Profiles users) {
        this.users = users;
        backend.route("/xchat/voiceRoom/voiceRoomApi/GetVoiceRooms", this::list);
        backend.route("/xchat/voiceRoom/voiceRoomApi/CreateVoiceRoom", this::create);
        backend.route("/xchat/voiceRoom/voiceRoomApi/JoinVoiceRoom", this::join);
        backend.route("/xchat/voiceRoom/voiceRoomApi/LeaveVoiceRoom", this::leave);
    }

    /** The user in the seat of the room, 0 when empty; -1 when the room is closed. */
    public synchronized long seatUser(long roomId, int seat) {
        Room room = rooms.get(roomId);
        return room == null ? -1 : room.seats[seat];
    }

    private synchronized JsonElement list(Backend.Call call) {
        userOf(call);
        int page = (int) call.number("page", 1);
        List<Room> open = new ArrayList<>(rooms.values());
        open.sort((a, b) -> Integer.compare(b.online.size(), a.online.size()));
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(open.size(), from + PAGE_SIZE); i++) {
            list.add(roomJson(open.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("rooms", list);
        o.addProperty("has_next", from + PAGE_SIZE < open.size() ? 1 : 0);
        return o;
    }

    private synchronized JsonElement create(Backend.Call call) {
        long user = userOf(call);
        String name = call.required("name").trim();
        if (name.isEmpty()) {
            throw new Backend.ApiException(1001, "missing parameter name");
        }
        int seats = (int) call.number("seat_num", MAX_SEATS);
        if (seats < 1 || seats > MAX_SEATS) {
            throw new Backend.ApiException(1001, "seat_num must be 1 to " + MAX_SEATS);
        }
        leaveAll(user);
        Room room = new Room(nextRoomId++, name, (int) call.number("category", 0), user, seats);
        rooms.put(room.id, room);
        room.seats[0] = user;
        room.online.add(user);
        return roomJson(room);
    }

    private JsonElement join(Backend.Call call) {
        long user = userOf(call);
        long roomId = call.number("room_id", 0);
        Room room;
        int seat = -1;
        synchronized (this) {
            room = openRoom(roomId);
            for (Room other : new ArrayList<>(rooms.values())) {
                if (other != room) {
                    leave(other, user);
                }
            }
            for (int i = 0; i < room.seats.length; i++) {
                if (room.seats[i] == user) {
                    seat = i;
                }
            }
            for (int i = 1; seat < 0 && i < room.seats.length; i++) {
                if (room.seats[i] == 0) {
                    room.seats[i] = user;
                    seat = i;
                }
            }
            room.online.add(user);
        }
        tell(room, user, NTF_ENTERROOM, seat);
        synchronized (this) {
            return roomJson(room);
        }
    }

    private JsonElement leave(Backend.Call call) {
        long user = userOf(call);
        Room room;
        synchronized (this) {
            room = rooms.get(call.number("room_id", 0));
            if (room == null) {
                throw new Backend.ApiException(CODE_ROOM_CLOSED, "the room is closed");
            }
            if (!room.online.contains(user)) {
                throw new Backend.ApiException(CODE_NOT_IN_ROOM, "not in the room");
            }
        }
        leave(room, user);
        JsonObject o = new JsonObject();
        o.addProperty("room_id", room.id);
        o.addProperty("closed", room.creator == user ? 1 : 0);
        return o;
    }

    /** The user leaves every room they are in (before they make or join another). */
    private void leaveAll(long user) {
        for (Room room : new ArrayList<>(rooms.values())) {
            leave(room, user);
        }
    }

    private void leave(Room room, long user) {
        int seat = -1;
        synchronized (this) {
            if (!room.online.remove(user)) {
                return;
            }
            for (int i = 0; i < room.seats.length; i++) {
                if (room.seats[i] == user) {
                    room.seats[i] = 0;
                    seat = i;
                }
            }
            if (room.creator == user) {
                rooms.remove(room.id);
            }
        }
        tell(room, user, NTF_LEAVEROOM, seat);
    }

    private Room openRoom(long roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            throw new Backend.ApiException(CODE_ROOM_CLOSED, "the room is closed");
        }
        return room;
    }

    /** Tells those in the room's chat room that the user came in or left (seat -1: none). */
    private void tell(Room room, long user, int action, int seat) {
        JsonObject body = new JsonObject();
        body.addProperty("room_id", room.id);
        body.add("action_user", roomUser(user));
        body.addProperty("action_type", action);
        body.addProperty("seat_id", seat);
        RongServer.publishChatRoom(users.profile(user).get("ry_id").getAsString(), room.ryId(), new RoomNtf(body));
    }

    private JsonObject roomUser(long user) {
        JsonObject p = users.profile(user);
        p.addProperty("type", 0);
        return p;
    }

    private JsonObject roomJson(Room room) {
        JsonObject o = new JsonObject();
        o.addProperty("room_id", room.id);
        o.addProperty("name", room.name);
        o.addProperty("ry_id", room.ryId());
        o.addProperty("agora_token", "rtc:" + room.ryId());
        o.addProperty("category", room.category);
        o.addProperty("need_apply_microphone", 0);
        o.addProperty("announcement", "");
        o.addProperty("online_num", room.online.size());
        o.addProperty("is_official", 0);
        o.addProperty("tag_url", "");
        o.addProperty("background_img", "");
        o.addProperty("create_time", room.createTime);
        o.add("creator", roomUser(room.creator));
        JsonArray seats = new JsonArray();
        for (int i = 0; i < room.seats.length; i++) {
            JsonObject seat = new JsonObject();
            seat.addProperty("seat_id", i);
            seat.addProperty("is_open", 1);
            seat.addProperty("status", 0);
            seat.addProperty("is_owner", i == 0 ? 1 : 0);
            if (room.seats[i] != 0) {
                seat.add("user", roomUser(room.seats[i]));
            }
            seats.add(seat);
        }
        o.add("seats", seats);
        return o;
    }

    private static long userOf(Backend.Call call) {
        long uid = call.number("uid", 0);
        if (uid <= 0) {
            throw new Backend.ApiException(1001, "not logged in");
        }
        return uid;
    }

    /** The CHAT_ROOM_ACTION_NTF the service publishes: its JSON body as the wire bytes. */
    @MessageTag(value = "CHAT_ROOM_ACTION_NTF", flag = MessageTag.ISCOUNTED)
    static final class RoomNtf extends JsonNotice {
        RoomNtf(JsonObject body) {
            super(body);
        }
    }
}
