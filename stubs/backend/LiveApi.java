package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongServer;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Backend stand-in: live shows. A host opens a live show (one at a time) and streams; the list
 * shows the open shows, newest first, a page at a time after "last_id". A viewer who enters is
 * one of its onlookers and the one connected to the host (the show is busy until they quit);
 * each minute they go on costs them the show's price in diamonds, which go to the host. The host
 * closing the show takes it off the list. Those in the show's chat room are told of each step by
 * a LIVE_ACTION_NTF: 1 entered, 2 quit (money = seconds stayed), 3 coins paid, 4 host left.
 * While a show is open its host's user answers carry live_status 1. It also answers the live
 * show settings and the night club's config. The user of a request is its "uid".
 */
public final class LiveApi {
    static final int PAGE_SIZE = 10;
    /** Diamonds a minute with the host. */
    static final long PRICE = 60;
    static final int CODE_BUSY = 2550;
    static final int CODE_CLOSED = 2551;
    static final int CODE_NOT_IN_LIVE = 2552;
    static final int ACTION_ENTER = 1;
    static final int ACTION_QUIT = 2;
    static final int ACTION_COINS = 3;
    static final int ACTION_HOST_LEFT = 4;
    static final int NIGHT_CLUB_OPENS = 20;
    static final int NIGHT_CLUB_HOURS = 6;
    static final long NIGHT_CLUB_PRICE = 100;

    private final VideoApi.Profiles users;
    private final PayApi pay;
    private final Backend backend;
    /** Open shows by id. */
    private final Map<Long, Live> lives = new TreeMap<>();
    private long nextId = 5000;

    private static final class Live {
        final long id;
        final long host;
        final long createTime = System.currentTimeMillis() / 1000;
        final Set<Long> onlookers = new LinkedHashSet<>();
        /** The viewer connected to the host, 0 when none. */
        long guest;

        Live(long id, long host) {
            this.id = id;
            this.host = host;
        }

        String ryId() {
            return "live" + id;
        }
    }

    LiveApi(Backend backend, VideoApi.Profiles users, PayApi pay) {
        this.backend = backend;
        this.users = users;
        this.pay = pay;
        backend.route("/xchat/user/userApi/CreateLive", this::create);
        backend.route("/xchat/user/userApi/EnterLive", this::enter);
        backend.route("/xchat/user/userApi/ContinueLive", this::pay);
        backend.route("/xchat/user/userApi/CloseLive", this::close);
        backend.route("/xchat/user/userApi/QuitLive", this::quit);
        backend.route("/xchat/user/userApi/GetLive", this::get);
        backend.route("/xchat/user/userApi/GetLives", this::list);
        backend.route("/xchat/user/userApi/GetLiveOnlookers", this::onlookers);
        backend.route("/xchat/user/userApi/GetNightClubConfig", this::nightClubConfig);
        backend.route("/xchat/user/userApi/GetLiveConfig", this::config);
    }

    /** Whether the show is open. */
    public synchronized boolean isOpen(long liveId) {
        return lives.containsKey(liveId);
    }

    private synchronized JsonElement create(Backend.Call call) {
        long user = call.uid();
        Live own = hostedBy(user);
        if (own != null) {
            closeLive(own);
        }
        Live live = new Live(nextId++, user);
        lives.put(live.id, live);
        setLiveStatus(user, 1);
        return liveJson(live);
    }

    private JsonElement enter(Backend.Call call) {
        long user = call.uid();
        Live live;
        synchronized (this) {
            live = openLive(call.number("room_id", 0));
            if (live.host == user) {
                throw new Backend.ApiException(1001, "that is your own live show");
            }
            if (live.guest != 0 && live.guest != user) {
                throw new Backend.ApiException(CODE_BUSY, "the host is busy");
            }
            live.guest = user;
            live.onlookers.add(user);
        }
        tell(live, user, ACTION_ENTER, 0);
        synchronized (this) {
            return liveJson(live);
        }
    }

    /** The viewer pays the next minute; the diamonds go to the host. */
    private JsonElement pay(Backend.Call call) {
        long user = call.uid();
        Live live;
        synchronized (this) {
            live = openLive(call.number("room_id", 0));
            if (live.guest != user) {
                throw new Backend.ApiException(CODE_NOT_IN_LIVE, "not in the live show");
            }
            if (!pay.spendDiamonds(user, PRICE)) {
                throw new Backend.ApiException(PayApi.CODE_NOT_ENOUGH_DIAMONDS, "not enough diamonds");
            }
            pay.grantDiamonds(live.host, PRICE);
        }
        tell(live, user, ACTION_COINS, PRICE);
        JsonObject o = new JsonObject();
        o.addProperty("diamond", pay.diamonds(user));
        return o;
    }

    private JsonElement close(Backend.Call call) {
        long user = call.uid();
        Live live;
        synchronized (this) {
            live = openLive(call.number("room_id", 0));
            if (live.host != user) {
                throw new Backend.ApiException(1001, "not your live show");
            }
            lives.remove(live.id);
            setLiveStatus(user, 0);
        }
        tell(live, user, ACTION_HOST_LEFT, call.number("duration", 0));
        JsonObject o = new JsonObject();
        o.addProperty("room_id", live.id);
        return o;
    }

    private JsonElement quit(Backend.Call call) {
        long user = call.uid();
        Live live;
        synchronized (this) {
            live = openLive(call.number("room_id", 0));
            if (!live.onlookers.remove(user)) {
                throw new Backend.ApiException(CODE_NOT_IN_LIVE, "not in the live show");
            }
            if (live.guest == user) {
                live.guest = 0;
            }
        }
        tell(live, user, ACTION_QUIT, call.number("duration", 0));
        JsonObject o = new JsonObject();
        o.addProperty("room_id", live.id);
        return o;
    }

    /** The open show of the creator; an empty answer when they have none. */
    private synchronized JsonElement get(Backend.Call call) {
        call.uid();
        Live live = hostedBy(call.number("creator_id", 0));
        return live == null ? new JsonObject() : liveJson(live);
    }

    private synchronized JsonElement list(Backend.Call call) {
        long user = call.uid();
        long lastId = call.number("last_id", 0);
        List<Live> page = new ArrayList<>();
        List<Long> ids = new ArrayList<>(lives.keySet());
        for (int i = ids.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            Live live = lives.get(ids.get(i));
            if (live.host != user && (lastId <= 0 || live.id < lastId)) {
                page.add(live);
            }
        }
        JsonArray list = new JsonArray();
        for (Live live : page) {
            list.add(liveJson(live));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("last_id", page.isEmpty() ? lastId : page.get(page.size() - 1).id);
        return o;
    }

    /**
     * Onlookers of the show named by room_id, else of the caller's own open show, else of every
     * open show.
     */
    private synchronized JsonElement onlookers(Backend.Call call) {
        long user = call.uid();
        long liveId = call.number("room_id", 0);
        int number = 0;
        if (liveId > 0) {
            number = openLive(liveId).onlookers.size();
        } else if (hostedBy(user) != null) {
            number = hostedBy(user).onlookers.size();
        } else {
            for (Live live : lives.values()) {
                number += live.onlookers.size();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("number", number);
        return o;
    }

    /**
     * The night club's config for the caller: open from 20:00 for six hours today (local time),
     * the price of a stage, and the caller's diamonds as their free balance.
     */
    private JsonElement nightClubConfig(Backend.Call call) {
        long user = call.uid();
        long start = LocalDate.now().atTime(NIGHT_CLUB_OPENS, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        JsonObject o = new JsonObject();
        o.addProperty("start_time", start);
        o.addProperty("end_time", start + NIGHT_CLUB_HOURS * 3600);
        o.addProperty("price_stage", NIGHT_CLUB_PRICE);
        o.addProperty("free_balance", pay.diamonds(user));
        o.addProperty("is_subscribe", 0);
        o.addProperty("experience_duration", 0);
        o.addProperty("speed_up_product_id", 0);
        o.add("videos", new JsonArray());
        return o;
    }

    private void closeLive(Live live) {
        lives.remove(live.id);
        setLiveStatus(live.host, 0);
        tell(live, live.host, ACTION_HOST_LEFT, 0);
    }

    /**
     * The caller's live show settings: enabled for hosts; is_open and start_time tell of their
     * open show.
     */
    private synchronized JsonElement config(Backend.Call call) {
        long user = call.uid();
        Live own = hostedBy(user);
        JsonElement identity = users.profile(user).get("identity");
        JsonObject o = new JsonObject();
        o.addProperty("enable", identity != null && (identity.getAsInt() & AccountApi.HOST) != 0);
        o.addProperty("is_open", own != null);
        o.addProperty("start_time", own == null ? 0 : own.createTime);
        o.addProperty("end_time", 0);
        o.addProperty("close_tips", "");
        o.addProperty("is_show_user_enter", true);
        return o;
    }

    /** The host's user answers say live_status 1 while their show is open. */
    private void setLiveStatus(long host, int status) {
        JsonObject record = backend.account.user(host);
        if (record != null) {
            synchronized (record) {
                record.addProperty("live_status", status);
            }
        }
    }

    private Live hostedBy(long user) {
        for (Live live : lives.values()) {
            if (live.host == user) {
                return live;
            }
        }
        return null;
    }

    private Live openLive(long liveId) {
        Live live = lives.get(liveId);
        if (live == null) {
            throw new Backend.ApiException(CODE_CLOSED, "the live show has ended");
        }
        return live;
    }

    /** Tells those in the show's chat room what the user did. */
    private void tell(Live live, long user, int action, long money) {
        JsonObject body = new JsonObject();
        body.addProperty("room_id", live.id);
        body.add("user", users.profile(user));
        body.addProperty("action_type", action);
        body.addProperty("money", money);
        RongServer.publishChatRoom(users.profile(user).get("ry_id").getAsString(), live.ryId(), new LiveNtf(body));
    }

    private JsonObject liveJson(Live live) {
        JsonObject o = new JsonObject();
        o.addProperty("room_id", live.id);
        o.addProperty("creator_id", live.host);
        o.add("creator", users.profile(live.host));
        o.addProperty("ry_id", live.ryId());
        o.addProperty("agora_channel", live.ryId());
        o.addProperty("agora_token", "rtc:" + live.ryId());
        o.addProperty("video_stream_url", backend.download("/live/" + live.id + ".flv", new byte[0]));
        o.addProperty("price", PRICE);
        o.addProperty("is_busy", live.guest != 0 ? 1 : 0);
        o.addProperty("create_time", live.createTime);
        return o;
    }

    /** The LIVE_ACTION_NTF the service publishes: its JSON body as the wire bytes. */
    @MessageTag(value = "LIVE_ACTION_NTF", flag = MessageTag.ISCOUNTED)
    static final class LiveNtf extends JsonNotice {
        LiveNtf(JsonObject body) {
            super(body);
        }
    }
}
