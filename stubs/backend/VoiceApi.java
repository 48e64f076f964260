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
import java.util.Random;
import java.util.Set;

/**
 * Backend stand-in: voice rooms. A user creates a room (its name, category and number of seats)
 * and sits in its owner seat; others who join take the first free seat, or listen when the seats
 * are full. Leaving frees the seat; the owner leaving closes the room. Those in the room are told
 * of each coming and going by a CHAT_ROOM_ACTION_NTF in the room's chat room. The room list shows
 * the open rooms, the busiest first, a page at a time. The user of a request is its "uid".
 * In a room: a user takes a free open seat or leaves theirs (the owner may take others off and
 * lock seats), and the owner closes or opens a seat's microphone, each told by a CHAT_ROOM_OPERATION;
 * gifts sent in the room (the pay part's sendGift with a room_id) are told by a CHAT_ROOM_GIFT and ranked
 * by what each sender spent (the coin lists; each gift followed by a CHAT_ROOM_UPDATE_NTF); the
 * owner runs an adventure round (a question for the users on the seats) and heart-draw rounds
 * (members pay to join; the server knocks them out at random, the last one left wins what all
 * paid), each step told in the room.
 */
public final class VoiceApi {
    static final int PAGE_SIZE = 10;
    static final int MAX_SEATS = 8;
    static final int CODE_ROOM_CLOSED = 8020;
    static final int CODE_NOT_IN_ROOM = 8021;
    static final int CODE_NO_ADVENTURE = 8022;
    static final int CODE_NOT_OWNER = 8023;
    static final int CODE_SEAT_TAKEN = 8024;
    static final int CODE_GAME_RUNNING = 8025;
    static final int CODE_NO_HEART_DRAW = 8026;
    static final int CODE_HEART_DRAW_FULL = 8027;
    static final int CODE_HEART_DRAW_FEW = 8028;
    static final String SEND_GIFT = "/xchat.paycenter/payCenterApi/sendGift";
    static final String GIFT_TOOLS = "/xchat.paycenter/payCenterApi/getGiftTools";
    /**
     * CHAT_ROOM_OPERATION types, the positions of the app's RoomOperation: a user sat down, a seat
     * was left, the owner locked or opened a seat, the owner closed or opened a seat's microphone.
     */
    static final int OPERATION_TAKE = 5;
    static final int OPERATION_LEAVE = 6;
    static final int OPERATION_LOCK = 7;
    static final int OPERATION_UNLOCK = 8;
    static final int OPERATION_MUTE = 9;
    static final int OPERATION_UNMUTE = 10;
    /** The adventure round's answer time (s) and the heart draw's settings. */
    static final int ADVENTURE_SECONDS = 60;
    static final int HEART_DRAW_COST = 10;
    static final int HEART_DRAW_MAX_MEMBERS = 6;
    static final int HEART_DRAW_PRE_WAIT_SECONDS = 3;
    /** Who the heart draw's notices come from: the game service, so the user who acted gets them too. */
    static final String HEART_DRAW_SENDER = "voiceroom_game";
    /** Who the ranking's update notices come from, so the gift's sender gets them too. */
    static final String RANK_SENDER = "voiceroom_rank";
    /** RoomMessage's notify actions: someone came in, someone left. */
    static final int NTF_ENTERROOM = 3;
    static final int NTF_LEAVEROOM = 4;

    private final VideoApi.Profiles users;
    private final Backend backend;
    private final Random random = new Random();
    private long nextGameId = 1;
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
        final boolean[] locked;
        /** Seats whose microphone the owner closed. */
        final boolean[] muted;
        /** What each user spent on gifts in the room, and what each receiver got from whom. */
        final Map<Long, Long> spent = new LinkedHashMap<>();
        final Map<Long, Map<Long, Long>> received = new LinkedHashMap<>();
        JsonObject adventure;
        long adventureExpire;
        HeartDraw heartDraw;

        Room(long id, String name, int category, long creator, int seatCount) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.creator = creator;
            this.seats = new long[seatCount];
            this.locked = new boolean[seatCount];
            this.muted = new boolean[seatCount];
        }

        String ryId() {
            return "voiceroom" + id;
        }
    }

    private static final class HeartDraw {
        final long id;
        final long creator;
        final long createTime = System.currentTimeMillis() / 1000;
        final List<Long> members = new ArrayList<>();
        int status = 1;
        long startTime;
        long winner;
        final List<Long> knockedOut = new ArrayList<>();

        HeartDraw(long id, long creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    VoiceApi(Backend backend, VideoApi.Profiles users) {
        this.users = users;
        this.backend = backend;
        backend.route("/xchat/voiceRoom/voiceRoomApi/GetVoiceRooms", this::list);
        backend.route("/xchat/voiceRoom/voiceRoomApi/CreateVoiceRoom", this::create);
        backend.route("/xchat/voiceRoom/voiceRoomApi/JoinVoiceRoom", this::join);
        backend.route("/xchat/voiceRoom/voiceRoomApi/LeaveVoiceRoom", this::leave);
        backend.route("/xchat/voiceRoom/voiceRoomApi/TakeSeat", this::takeSeat);
        backend.route("/xchat/voiceRoom/voiceRoomApi/LeaveSeat", this::leaveSeat);
        backend.route("/xchat/voiceRoom/voiceRoomApi/LockSeat", this::lockSeat);
        backend.route("/xchat/voiceRoom/voiceRoomApi/MuteSeat", this::muteSeat);
        backend.route("/xchat/voiceRoom/voiceRoomApi/GetRoomUsers", this::roomUsers);
        backend.route("/xchat/voiceRoom/voiceRoomApi/getRichUserList", this::richUsers);
        backend.route("/xchat.paycenter/payCenterApi/getUsersRoomXCoin", this::seatCoins);
        backend.route("/xchat/voiceRoom/voiceRoomApi/GetVoiceGamesInfo", this::gamesInfo);
        backend.route("/xchat/voiceRoom/voiceRoomApi/AdventureBegin", this::adventureBegin);
        backend.route("/xchat/voiceRoom/voiceRoomApi/AdventureInfo", this::adventureInfo);
        backend.route("/xchat/voiceRoom/voiceRoomApi/AdventureClose", this::adventureClose);
        backend.route("/xchat/user/userApi/CreateHeartDraw", this::heartDrawCreate);
        backend.route("/xchat/user/userApi/ApplyCreateHeartDraw", this::heartDrawApply);
        backend.route("/xchat/user/userApi/ReviewHeartDraw", this::heartDrawReview);
        backend.route("/xchat/user/userApi/JoinHeartDraw", this::heartDrawJoin);
        backend.route("/xchat/user/userApi/StartHeartDraw", this::heartDrawStart);
        backend.route("/xchat/user/userApi/DismissHeartDraw", this::heartDrawDismiss);
        backend.route("/xchat/user/userApi/GetHeartDraw", this::heartDrawGet);
        // The dice's six faces and the three hands the room's games show, one colour each.
        String[] pictures = {"shaizi/number1", "shaizi/number2", "shaizi/number3", "shaizi/number4",
                "shaizi/number5", "shaizi/number6", "event/game_scissors", "event/game_rock", "event/game_paper"};
        for (int i = 0; i < pictures.length; i++) {
            backend.downloads.put("/xchat/" + pictures[i] + ".png",
                    ConfigApi.solidPng(64, 64, java.awt.Color.HSBtoRGB(i / (float) pictures.length, 0.7f, 0.9f)));
        }
        // A gift sent in a room: paid as any gift (the pay part), then counted and told in the room.
        Backend.Endpoint payGift = backend.endpoint(SEND_GIFT);
        backend.route(SEND_GIFT, call -> {
            JsonElement paid = payGift.handle(call);
            roomGift(call);
            return paid;
        });
    }

    /** The user in the seat of the room, 0 when empty; -1 when the room is closed. */
    public synchronized long seatUser(long roomId, int seat) {
        Room room = rooms.get(roomId);
        return room == null ? -1 : room.seats[seat];
    }

    private synchronized JsonElement list(Backend.Call call) {
        call.uid();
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
        long user = call.uid();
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
        long user = call.uid();
        long roomId = call.number("room_id", 0);
        Room room;
        int seat = -1;
        boolean coming;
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
                if (room.seats[i] == 0 && !room.locked[i]) {
                    room.seats[i] = user;
                    seat = i;
                }
            }
            coming = room.online.add(user);
        }
        // One already in the room (back on another device) is no newcomer.
        if (coming) {
            tell(room, user, NTF_ENTERROOM, seat);
        }
        synchronized (this) {
            return roomJson(room);
        }
    }

    private JsonElement leave(Backend.Call call) {
        long user = call.uid();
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
        o.addProperty("is_adventuring", room.adventure != null ? 1 : 0);
        o.addProperty("is_heart_drawing", room.heartDraw != null ? 1 : 0);
        JsonObject heart = new JsonObject();
        heart.addProperty("cost_diamond", HEART_DRAW_COST);
        heart.addProperty("max_join_member", HEART_DRAW_MAX_MEMBERS);
        heart.addProperty("max_wait_start_sec", 60);
        heart.addProperty("interval_time", 1);
        heart.addProperty("cost_time_per_member", 2);
        heart.addProperty("pre_wait_time", HEART_DRAW_PRE_WAIT_SECONDS);
        heart.addProperty("end_wait_time", 5000);
        heart.addProperty("turn_numbers", 5);
        o.add("heart_draw_cfg", heart);
        JsonArray seats = new JsonArray();
        for (int i = 0; i < room.seats.length; i++) {
            JsonObject seat = new JsonObject();
            seat.addProperty("seat_id", i);
            seat.addProperty("is_open", room.muted[i] ? 0 : 1);
            // 1: open, 0: locked by the owner.
            seat.addProperty("status", room.locked[i] ? 0 : 1);
            seat.addProperty("is_owner", i == 0 ? 1 : 0);
            if (room.seats[i] != 0) {
                seat.add("user", roomUser(room.seats[i]));
            }
            seats.add(seat);
        }
        o.add("seats", seats);
        return o;
    }

    // ---- seats ----

    private JsonElement takeSeat(Backend.Call call) {
        long user = call.uid();
        int seat = (int) call.number("seat_id", -1);
        Room room;
        int old = -1;
        synchronized (this) {
            room = roomIn(call, user);
            if (seat < 0 || seat >= room.seats.length || (seat == 0 && room.creator != user)) {
                throw new Backend.ApiException(1001, "no such seat");
            }
            if (room.seats[seat] == user) {
                return roomJson(room);
            }
            if (room.seats[seat] != 0 || room.locked[seat]) {
                throw new Backend.ApiException(CODE_SEAT_TAKEN, "the seat is taken");
            }
            old = seatOf(room, user);
            if (old >= 0) {
                room.seats[old] = 0;
            }
            room.seats[seat] = user;
        }
        if (old >= 0) {
            operate(room, user, 0, OPERATION_LEAVE, old);
        }
        operate(room, user, user, OPERATION_TAKE, seat);
        synchronized (this) {
            return roomJson(room);
        }
    }

    /** The user leaves their seat; the owner may name another user ("user_id") to take off. */
    private JsonElement leaveSeat(Backend.Call call) {
        long user = call.uid();
        long who = call.number("user_id", user);
        Room room;
        int seat;
        synchronized (this) {
            room = roomIn(call, user);
            if (who != user && room.creator != user) {
                throw new Backend.ApiException(CODE_NOT_OWNER, "only the owner can do that");
            }
            seat = seatOf(room, who);
            if (seat >= 0) {
                room.seats[seat] = 0;
            }
        }
        if (seat >= 0) {
            operate(room, user, 0, OPERATION_LEAVE, seat);
        }
        synchronized (this) {
            return roomJson(room);
        }
    }

    /** The owner locks a seat ("lock" 1; its user leaves it) or opens it again ("lock" 0). */
    private JsonElement lockSeat(Backend.Call call) {
        long user = call.uid();
        int seat = (int) call.number("seat_id", -1);
        Room room;
        boolean locked;
        long seated;
        synchronized (this) {
            room = ownedSeat(call, user, seat);
            locked = room.locked[seat] = call.number("lock", 1) == 1;
            if (locked) {
                room.seats[seat] = 0;
            }
            seated = room.seats[seat];
        }
        operate(room, user, seated, locked ? OPERATION_LOCK : OPERATION_UNLOCK, seat);
        synchronized (this) {
            return roomJson(room);
        }
    }

    /** The room of a request its owner makes about one of its seats but the owner's own. */
    private Room ownedSeat(Backend.Call call, long user, int seat) {
        Room room = roomIn(call, user);
        if (room.creator != user) {
            throw new Backend.ApiException(CODE_NOT_OWNER, "only the owner can do that");
        }
        if (seat <= 0 || seat >= room.seats.length) {
            throw new Backend.ApiException(1001, "no such seat");
        }
        return room;
    }

    /** The owner closes a seat's microphone ("mute" 1; its user stays on it) or opens it ("mute" 0). */
    private JsonElement muteSeat(Backend.Call call) {
        long user = call.uid();
        int seat = (int) call.number("seat_id", -1);
        Room room;
        boolean muted;
        long seated;
        synchronized (this) {
            room = ownedSeat(call, user, seat);
            muted = room.muted[seat] = call.number("mute", 1) == 1;
            seated = room.seats[seat];
        }
        operate(room, user, seated, muted ? OPERATION_MUTE : OPERATION_UNMUTE, seat);
        synchronized (this) {
            return roomJson(room);
        }
    }

    private synchronized JsonElement roomUsers(Backend.Call call) {
        Room room = roomIn(call, call.uid());
        JsonArray list = new JsonArray();
        for (long user : room.online) {
            list.add(roomUser(user));
        }
        JsonObject o = new JsonObject();
        o.add("users", list);
        return o;
    }

    private static int seatOf(Room room, long user) {
        for (int i = 0; i < room.seats.length; i++) {
            if (room.seats[i] == user) {
                return i;
            }
        }
        return -1;
    }

    /** The open room of the request ("room_id") that the user is in. */
    private Room roomIn(Backend.Call call, long user) {
        Room room = openRoom(call.number("room_id", 0));
        if (!room.online.contains(user)) {
            throw new Backend.ApiException(CODE_NOT_IN_ROOM, "not in the room");
        }
        return room;
    }

    /** Tells the room that the seat now has the user (0: nobody). */
    private void operate(Room room, long by, long user, int type, int seat) {
        JsonObject body = new JsonObject();
        body.addProperty("room_id", room.id);
        body.addProperty("operation_type", type);
        body.addProperty("seat_id", seat);
        if (user != 0) {
            body.add("operation_user", roomUser(user));
        }
        publish(room, by, new RoomOperation(body));
    }

    private void publish(Room room, long from, io.rong.imlib.model.MessageContent content) {
        RongServer.publishChatRoom(users.profile(from).get("ry_id").getAsString(), room.ryId(), content);
    }

    // ---- gifts and coin lists ----

    private void roomGift(Backend.Call call) {
        long roomId = call.number("room_id", 0);
        if (roomId <= 0) {
            return;
        }
        long user = call.uid();
        long to = call.number("to_user_id", 0);
        int num = (int) call.number("num", 1);
        JsonObject gift = gift((int) call.number("gift_id", 0), call);
        Room room;
        synchronized (this) {
            room = rooms.get(roomId);
            if (room == null || !room.online.contains(user) || gift == null) {
                return;
            }
            long cost = (long) gift.get("price").getAsInt() * num;
            room.spent.merge(user, cost, Long::sum);
            room.received.computeIfAbsent(to, k -> new LinkedHashMap<>()).merge(user, cost, Long::sum);
        }
        JsonObject body = new JsonObject();
        body.addProperty("room_id", room.id);
        body.add("gift_info", gift);
        body.add("from_user", roomUser(user));
        body.add("to_user", roomUser(to));
        body.addProperty("num", num);
        publish(room, user, new RoomGift(body));
        JsonObject rank = new JsonObject();
        rank.addProperty("update_type", 1);
        RongServer.publishChatRoom(RANK_SENDER, room.ryId(), new RoomRankNtf(rank));
    }

    /** The gift of the catalogue (the pay part's), or null. */
    private JsonObject gift(int id, Backend.Call call) {
        JsonObject tools = backend.endpoint(GIFT_TOOLS).handle(call).getAsJsonObject();
        for (JsonElement e : tools.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The room's ranking of senders by what they spent, the most first; with "seat_user_id", of
     * those who sent to that user.
     */
    private synchronized JsonElement richUsers(Backend.Call call) {
        call.uid();
        Room room = openRoom(call.number("room_id", 0));
        long seatUser = call.number("seat_user_id", 0);
        Map<Long, Long> costs = seatUser > 0
                ? room.received.getOrDefault(seatUser, new LinkedHashMap<>()) : room.spent;
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(costs.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        long total = 0;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject item = new JsonObject();
            item.add("user_info", users.profile(ranked.get(i).getKey()));
            item.addProperty("cost", ranked.get(i).getValue());
            item.addProperty("rank", i + 1);
            list.add(item);
            total += ranked.get(i).getValue();
        }
        JsonObject o = new JsonObject();
        o.add("users", list);
        o.addProperty("total_cost", total);
        o.addProperty("change_rate", 1.0);
        o.addProperty("total_cost_user_num", ranked.size());
        return o;
    }

    /** What each of the users ("user_id_list") received in the room. */
    private synchronized JsonElement seatCoins(Backend.Call call) {
        call.uid();
        Room room = openRoom(call.number("room_id", 0));
        JsonArray list = new JsonArray();
        for (long user : ids(call.params.get("user_id_list"))) {
            long coins = 0;
            for (long cost : room.received.getOrDefault(user, new LinkedHashMap<>()).values()) {
                coins += cost;
            }
            JsonObject item = new JsonObject();
            item.addProperty("user_id", user);
            item.addProperty("x_coin", coins);
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("x_coin_info_list", list);
        return o;
    }

    private static List<Long> ids(JsonElement e) {
        List<Long> ids = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return ids;
        }
        if (e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsLong());
            }
        } else {
            for (String id : e.getAsString().replaceAll("[\\[\\] ]", "").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(Long.parseLong(id));
                }
            }
        }
        return ids;
    }

    // ---- adventure ----

    private static final String[][] QUESTIONS = {
            {"1", "Who in the room would you call at 3 a.m.?"},
            {"2", "What is the last song you sang?"},
            {"3", "Tell the room your most embarrassing moment."},
    };

    /** The room's games: the adventure's name, rules, questions and the gift a loser sends. */
    private JsonElement gamesInfo(Backend.Call call) {
        call.uid();
        synchronized (this) {
            openRoom(call.number("room_id", 0));
        }
        JsonObject adventure = new JsonObject();
        adventure.addProperty("name", "Truth or dare");
        JsonArray rules = new JsonArray();
        rules.add("The owner asks the users on the seats one question.");
        rules.add("Each answers within " + ADVENTURE_SECONDS + " seconds, or sends the gift.");
        adventure.add("rules", rules);
        adventure.addProperty("icon", "");
        JsonArray questions = new JsonArray();
        for (String[] q : QUESTIONS) {
            JsonObject question = new JsonObject();
            question.addProperty("id", Integer.parseInt(q[0]));
            question.addProperty("content", q[1]);
            questions.add(question);
        }
        adventure.add("question", questions);
        adventure.add("gift", cheapestGift(call));
        JsonObject o = new JsonObject();
        o.add("adventure", adventure);
        return o;
    }

    private JsonObject cheapestGift(Backend.Call call) {
        JsonObject tools = backend.endpoint(GIFT_TOOLS).handle(call).getAsJsonObject();
        JsonObject cheapest = null;
        for (JsonElement e : tools.getAsJsonArray("list")) {
            if (cheapest == null || e.getAsJsonObject().get("price").getAsInt() < cheapest.get("price").getAsInt()) {
                cheapest = e.getAsJsonObject();
            }
        }
        return cheapest;
    }

    /** The owner asks the question ("question_id") of the users on the seats ("answer_user_ids"). */
    private JsonElement adventureBegin(Backend.Call call) {
        long user = call.uid();
        JsonObject config = gamesInfo(call).getAsJsonObject().getAsJsonObject("adventure");
        synchronized (this) {
            Room room = roomIn(call, user);
            if (room.creator != user) {
                throw new Backend.ApiException(CODE_NOT_OWNER, "only the owner can do that");
            }
            expireAdventure(room);
            if (room.adventure != null) {
                throw new Backend.ApiException(CODE_GAME_RUNNING, "a round is under way");
            }
            JsonObject question = null;
            for (JsonElement q : config.getAsJsonArray("question")) {
                if (q.getAsJsonObject().get("id").getAsLong() == call.number("question_id", -1)) {
                    question = q.getAsJsonObject();
                }
            }
            if (question == null) {
                throw new Backend.ApiException(1001, "no such question");
            }
            JsonArray answers = new JsonArray();
            JsonElement seats = call.params.get("answer_user_ids");
            if (seats != null && seats.isJsonArray()) {
                for (JsonElement e : seats.getAsJsonArray()) {
                    long who = e.getAsJsonObject().get("user_id").getAsLong();
                    int seat = e.getAsJsonObject().get("seat_id").getAsInt();
                    if (seat >= 0 && seat < room.seats.length && room.seats[seat] == who) {
                        answers.add(e);
                    }
                }
            }
            if (answers.size() == 0) {
                throw new Backend.ApiException(1001, "nobody on the seats");
            }
            room.adventureExpire = System.currentTimeMillis() / 1000 + ADVENTURE_SECONDS;
            JsonObject adventure = new JsonObject();
            adventure.addProperty("name", config.get("name").getAsString());
            adventure.addProperty("icon", config.get("icon").getAsString());
            adventure.add("answer_user_ids", answers);
            adventure.add("question", question);
            adventure.addProperty("expire_timestamp", room.adventureExpire);
            adventure.add("gift", config.get("gift"));
            adventure.addProperty("begin_user_id", user);
            room.adventure = adventure;
            return gameJson(room);
        }
    }

    private synchronized JsonElement adventureInfo(Backend.Call call) {
        Room room = roomIn(call, call.uid());
        expireAdventure(room);
        if (room.adventure == null) {
            throw new Backend.ApiException(CODE_NO_ADVENTURE, "no round under way");
        }
        return gameJson(room);
    }

    private synchronized JsonElement adventureClose(Backend.Call call) {
        long user = call.uid();
        Room room = roomIn(call, user);
        if (room.creator != user) {
            throw new Backend.ApiException(CODE_NOT_OWNER, "only the owner can do that");
        }
        room.adventure = null;
        JsonObject o = new JsonObject();
        o.addProperty("room_id", room.id);
        return o;
    }

    private static void expireAdventure(Room room) {
        if (room.adventure != null && System.currentTimeMillis() / 1000 >= room.adventureExpire) {
            room.adventure = null;
        }
    }

    private static JsonObject gameJson(Room room) {
        JsonObject o = new JsonObject();
        o.addProperty("room_id", room.id);
        o.add("adventure", room.adventure);
        return o;
    }

    // ---- heart draw ----

    /** The owner opens a round (status 1) that the others join. */
    private JsonElement heartDrawCreate(Backend.Call call) {
        long user = call.uid();
        Room room;
        HeartDraw game;
        synchronized (this) {
            room = roomIn(call, user);
            if (room.creator != user) {
                throw new Backend.ApiException(CODE_NOT_OWNER, "only the owner can do that");
            }
            game = openHeartDraw(room, user);
        }
        heartDrawAction(room, game, user, 1);
        synchronized (this) {
            return heartDrawJson(game);
        }
    }

    private HeartDraw openHeartDraw(Room room, long creator) {
        if (room.heartDraw != null && room.heartDraw.status != 3) {
            throw new Backend.ApiException(CODE_GAME_RUNNING, "a round is under way");
        }
        room.heartDraw = new HeartDraw(nextGameId++, creator);
        return room.heartDraw;
    }

    /** A user who isn't the owner asks the owner to open a round. */
    private JsonElement heartDrawApply(Backend.Call call) {
        long user = call.uid();
        Room room;
        synchronized (this) {
            room = roomIn(call, user);
            if (room.heartDraw != null && room.heartDraw.status != 3) {
                throw new Backend.ApiException(CODE_GAME_RUNNING, "a round is under way");
            }
        }
        heartDrawAsk(room, user, 1);
        JsonObject o = new JsonObject();
        o.addProperty("room_id", room.id);
        return o;
    }

    /** The owner agrees ("action" 1: the round opens) or refuses (2: the applicant is told). */
    private JsonElement heartDrawReview(Backend.Call call) {
        long user = call.uid();
        long applicant = call.number("apply_user_id", 0);
        Room room;
        HeartDraw game = null;
        synchronized (this) {
            room = roomIn(call, user);
            if (room.creator != user) {
                throw new Backend.ApiException(CODE_NOT_OWNER, "only the owner can do that");
            }
            if (call.number("action", 0) == 1) {
                game = openHeartDraw(room, applicant);
            }
        }
        if (game != null) {
            heartDrawAction(room, game, applicant, 1);
        } else {
            heartDrawAsk(room, applicant, 2);
        }
        JsonObject o = new JsonObject();
        o.addProperty("room_id", room.id);
        return o;
    }

    /** A user pays the round's cost and joins it. */
    private JsonElement heartDrawJoin(Backend.Call call) {
        long user = call.uid();
        Room room;
        HeartDraw game;
        synchronized (this) {
            room = roomIn(call, user);
            game = openHeartDrawOf(room, call, user, null);
            if (game.members.contains(user)) {
                return heartDrawJson(game);
            }
            if (game.members.size() >= HEART_DRAW_MAX_MEMBERS) {
                throw new Backend.ApiException(CODE_HEART_DRAW_FULL, "the round is full");
            }
            if (!backend.pay.spendDiamonds(user, HEART_DRAW_COST)) {
                throw new Backend.ApiException(PayApi.CODE_NOT_ENOUGH_DIAMONDS, "not enough diamonds");
            }
            game.members.add(user);
        }
        heartDrawAction(room, game, user, 2);
        synchronized (this) {
            return heartDrawJson(game);
        }
    }

    /**
     * Its creator starts the round (at least two members): the members are knocked out one by
     * one at random and the last one left wins what all paid.
     */
    private JsonElement heartDrawStart(Backend.Call call) {
        long user = call.uid();
        Room room;
        HeartDraw game;
        synchronized (this) {
            room = roomIn(call, user);
            game = openHeartDrawOf(room, call, user, "only its creator can start it");
            if (game.members.size() < 2) {
                throw new Backend.ApiException(CODE_HEART_DRAW_FEW, "a round needs two members");
            }
            List<Long> left = new ArrayList<>(game.members);
            while (left.size() > 1) {
                game.knockedOut.add(left.remove(random.nextInt(left.size())));
            }
            game.winner = left.get(0);
            game.status = 2;
            game.startTime = System.currentTimeMillis() / 1000 + HEART_DRAW_PRE_WAIT_SECONDS;
            backend.pay.grantDiamonds(game.winner, (long) HEART_DRAW_COST * game.members.size());
        }
        heartDrawEnd(room, game, 1);
        synchronized (this) {
            return heartDrawJson(game);
        }
    }

    /** The round's creator or the owner calls an open round off; the members get their diamonds back. */
    private JsonElement heartDrawDismiss(Backend.Call call) {
        long user = call.uid();
        Room room;
        HeartDraw game;
        synchronized (this) {
            room = roomIn(call, user);
            game = openHeartDrawOf(room, call, user, "only its creator can call it off");
            for (long member : game.members) {
                backend.pay.grantDiamonds(member, HEART_DRAW_COST);
            }
            room.heartDraw = null;
        }
        heartDrawEnd(room, game, 2);
        JsonObject o = new JsonObject();
        o.addProperty("room_id", room.id);
        return o;
    }

    private synchronized JsonElement heartDrawGet(Backend.Call call) {
        Room room = roomIn(call, call.uid());
        if (room.heartDraw == null) {
            throw new Backend.ApiException(CODE_NO_HEART_DRAW, "no heart draw");
        }
        return heartDrawJson(room.heartDraw);
    }

    private HeartDraw heartDrawOf(Room room, Backend.Call call) {
        HeartDraw game = room.heartDraw;
        if (game == null || game.id != call.number("heart_draw_id", 0)) {
            throw new Backend.ApiException(CODE_NO_HEART_DRAW, "no such heart draw");
        }
        return game;
    }

    /**
     * The room's round the request names, still open (status 1); with a refusal, only its
     * creator or the room's owner may act on it, others are refused with that message.
     */
    private HeartDraw openHeartDrawOf(Room room, Backend.Call call, long user, String refusal) {
        HeartDraw game = heartDrawOf(room, call);
        if (refusal != null && game.creator != user && room.creator != user) {
            throw new Backend.ApiException(CODE_NOT_OWNER, refusal);
        }
        if (game.status != 1) {
            throw new Backend.ApiException(CODE_GAME_RUNNING, "the round has started");
        }
        return game;
    }

    private JsonObject heartDrawJson(HeartDraw game) {
        JsonObject o = new JsonObject();
        o.addProperty("heart_draw_id", game.id);
        o.addProperty("heart_draw_status", game.status);
        o.addProperty("creator_id", game.creator);
        o.addProperty("create_time", game.createTime);
        o.addProperty("start_time", game.startTime);
        JsonArray out = new JsonArray();
        for (long id : game.knockedOut) {
            out.add(id);
        }
        o.add("knock_out_id_list", out);
        JsonArray members = new JsonArray();
        for (long id : game.members) {
            members.add(roomUser(id));
        }
        o.add("joined_users", members);
        o.addProperty("win_user_id", game.winner);
        return o;
    }

    /** GAME_HEART_ACTION_NOTIFY: the round opened (1) or the user joined it (2). */
    private void heartDrawAction(Room room, HeartDraw game, long user, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("action_type", type);
        body.addProperty("game_id", game.id);
        body.add("action_user", roomUser(user));
        RongServer.publishChatRoom(HEART_DRAW_SENDER, room.ryId(), new HeartAction(body));
    }

    /** GAME_HEART_START_ASK: a user asks for a round (1), or the owner refused them (2). */
    private void heartDrawAsk(Room room, long user, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("ask_type", type);
        body.add("ask_user", roomUser(user));
        publish(room, type == 1 ? user : room.creator, new HeartAsk(body));
    }

    /** GAME_HEART_END_NOTIFY: the round started (1, with its draw) or was called off (2). */
    private void heartDrawEnd(Room room, HeartDraw game, int type) {
        JsonObject info = new JsonObject();
        info.addProperty("status", game.status);
        info.addProperty("start_time", game.startTime);
        info.addProperty("game_id", game.id);
        info.addProperty("win_diamond", (long) HEART_DRAW_COST * game.members.size());
        info.addProperty("win_user_id", game.winner);
        JsonArray members = new JsonArray();
        for (long id : game.members) {
            members.add(roomUser(id));
        }
        info.add("member_list", members);
        JsonArray out = new JsonArray();
        for (long id : game.knockedOut) {
            out.add(id);
        }
        info.add("knock_out_id_list", out);
        JsonObject body = new JsonObject();
        body.addProperty("end_type", type);
        body.add("end_info", info);
        RongServer.publishChatRoom(HEART_DRAW_SENDER, room.ryId(), new HeartEnd(body));
    }

    /** The CHAT_ROOM_ACTION_NTF the service publishes: its JSON body as the wire bytes. */
    @MessageTag(value = "CHAT_ROOM_ACTION_NTF", flag = MessageTag.ISCOUNTED)
    static final class RoomNtf extends JsonNotice {
        RoomNtf(JsonObject body) {
            super(body);
        }
    }

    @MessageTag(value = "CHAT_ROOM_OPERATION", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
    static final class RoomOperation extends JsonNotice {
        RoomOperation(JsonObject body) {
            super(body);
        }
    }

    @MessageTag(value = "CHAT_ROOM_GIFT", flag = 3)
    static final class RoomGift extends JsonNotice {
        RoomGift(JsonObject body) {
            super(body);
        }
    }

    @MessageTag(value = "CHAT_ROOM_UPDATE_NTF", flag = MessageTag.NONE)
    static final class RoomRankNtf extends JsonNotice {
        RoomRankNtf(JsonObject body) {
            super(body);
        }
    }

    @MessageTag(value = "GAME_HEART_ACTION_NOTIFY", flag = MessageTag.NONE)
    static final class HeartAction extends JsonNotice {
        HeartAction(JsonObject body) {
            super(body);
        }
    }

    @MessageTag(value = "GAME_HEART_START_ASK", flag = MessageTag.NONE)
    static final class HeartAsk extends JsonNotice {
        HeartAsk(JsonObject body) {
            super(body);
        }
    }

    @MessageTag(value = "GAME_HEART_END_NOTIFY", flag = MessageTag.NONE)
    static final class HeartEnd extends JsonNotice {
        HeartEnd(JsonObject body) {
            super(body);
        }
    }
}
