package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.agora.rtc.RtcEngine;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongServer;


import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Backend stand-in: video matches and one-to-one calls. Users who search at the same time are
 * paired (each told over IM with a MATCH_CALL message naming the other), a match costs a free
 * match of the day or the match price in diamonds, hang-ups end a match for both and go into
 * both users' match history, and calls are charged per minute at the video or voice price. The
 * user of a request is its "uid" parameter; what a user's profile is, the Profiles given to it
 * answers. Diamonds and call prices are the pay center's (PayApi).
 */
public final class VideoApi {

    /** The account side of the backend: a user's public profile. */
    public interface Profiles {
        /**
         * user_id, ry_id, nickname, avatar, sex (1 male, 2 female) and the other profile fields;
         * throws ApiException for an unknown user.
         */
        JsonObject profile(long userId);
    }

    static final int FREE_MATCHES_PER_DAY = 3;
    static final int MATCH_COST = 10;
    static final int FILTER_COST = 20;
    static final int CODE_NO_BALANCE = 6000;

    private final Backend backend;
    /**
     * How long after pairing the service tells the two users, as a matcher that runs apart from
     * the searches does.
     */
    private static final long TELL_DELAY_MS = 300;

    private final Profiles users;
    private final ScheduledExecutorService teller = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "video-match-teller");
        t.setDaemon(true);
        return t;
    });
    /** Users searching for a match, in the order they began, with the sex they asked for (0 any). */
    private final Map<Long, Integer> searching = new LinkedHashMap<>();
    private final Map<String, Match> matches = new HashMap<>();
    private final Map<Long, List<JsonObject>> history = new HashMap<>();
    /** Free matches each user used on the day kept beside it. */
    private final Map<Long, int[]> freeUsed = new HashMap<>();
    private final Map<Long, LocalDate> freeDay = new HashMap<>();
    /** The per-minute charges already taken, by their random_key, so a retried request pays once. */
    private final Set<String> charged = new HashSet<>();

    private static final class Match {
        final long a;
        final long b;
        final long startedAt = System.currentTimeMillis();
        final Set<Long> charged = new HashSet<>();
        boolean ended;

        Match(long a, long b) {
            this.a = a;
            this.b = b;
        }

        long other(long user) {
            return user == a ? b : a;
        }
    }

    VideoApi(Backend backend, Profiles users) {
        this.backend = backend;
        this.users = users;
        backend.route("/xchat/user/userApi/GetVideoMatchConfig", this::config);
        backend.route("/xchat/user/userApi/GetVideoMatchUsers", this::search);
        backend.route("/xchat/user/userApi/VideoMatchCancel", this::cancel);
        backend.route("/xchat/user/userApi/VideoMatchCharge", this::chargeMatch);
        backend.route("/xchat/user/userApi/VideoMatchHangup", this::hangUp);
        backend.route("/xchat/user/userApi/VideoMatchRefuse", this::refuse);
        backend.route("/xchat/user/userApi/GetVideoMatchHistory", this::history);
        backend.route("/xchat.paycenter/payCenterApi/setFakeChargeInfo", this::chargeInfo);
        backend.route("/xchat.paycenter/payCenterApi/costByTime", this::costByTime);
        backend.route("/xchat.message/messageApi/acceptCall", this::acceptCall);
        backend.route("/xchat.user/userApi/getFreeVideoMcn", this::freeVideoMcn);
        backend.route("/xchat.message/messageApi/closeFakeVideo", call -> {
            call.uid();
            call.required("channel_id");
            return new JsonObject();
        });
    }

    /** A user's diamonds (0 for one who never had any). */
    public long diamondsOf(long userId) {
        return backend.pay.diamonds(userId);
    }

    /** Credits (or, negative, debits) a user's diamonds, as a recharge does. */
    public void addDiamonds(long userId, long amount) {
        if (amount >= 0) {
            backend.pay.grantDiamonds(userId, amount);
        } else if (!backend.pay.spendDiamonds(userId, -amount)) {
            throw new Backend.ApiException(CODE_NO_BALANCE, "not enough diamonds");
        }
    }

    /** Free matches the user has left today. */
    public synchronized int freeMatchesLeft(long userId) {
        if (!LocalDate.now().equals(freeDay.get(userId))) {
            freeDay.put(userId, LocalDate.now());
            freeUsed.put(userId, new int[1]);
        }
        return Math.max(0, FREE_MATCHES_PER_DAY - freeUsed.get(userId)[0]);
    }

    /** Whether the user is searching for a match now. */
    public synchronized boolean isSearching(long userId) {
        return searching.containsKey(userId);
    }

    /** The user the given one is in a match with that has not ended, or -1. */
    public synchronized long matchedWith(long userId) {
        for (Match match : matches.values()) {
            if (!match.ended && (match.a == userId || match.b == userId)) {
                return match.other(userId);
            }
        }
        return -1;
    }

    /** Uses up the user's free matches of the day. */
    public synchronized void useFreeMatches(long userId) {
        freeMatchesLeft(userId);
        freeUsed.get(userId)[0] = FREE_MATCHES_PER_DAY;
    }

    private synchronized JsonObject config(Backend.Call call) {
        long user = call.uid();
        JsonObject o = new JsonObject();
        o.addProperty("filter_cost", FILTER_COST);
        o.addProperty("video_match_cost", MATCH_COST);
        o.addProperty("ji_li_ad_probability", 0);
        o.addProperty("half_time_countdown", 0);
        JsonArray tips = new JsonArray();
        tips.add("Looking for someone for you");
        tips.add("Smile, you are about to meet someone");
        o.add("matching_tips", tips);
        o.addProperty("is_can_half_time", 0);
        o.addProperty("billing_begin_time", 0);
        o.addProperty("mcn_billing_begin_time", 30);
        o.addProperty("payment_countdown", 0);
        o.addProperty("today_free_match", freeMatchesLeft(user));
        o.addProperty("half_time_award_free_times", 0);
        return o;
    }

    /**
     * The user searches; one who can pay neither with a free match nor with diamonds is refused.
     * The first earlier searcher each would accept (by the sex each asked for) becomes the match;
     * both are told over IM shortly after the search is answered (the searcher takes itself as
     * searching only once the answer came, and turns away a match told before).
     */
    private JsonObject search(Backend.Call call) {
        long user = call.uid();
        int filterSex = (int) call.number("filter_sex", 0);
        long partner = -1;
        synchronized (this) {
            int cost = filterSex == 0 ? MATCH_COST : FILTER_COST;
            if ((filterSex != 0 || freeMatchesLeft(user) == 0) && diamondsOf(user) < cost) {
                throw new Backend.ApiException(CODE_NO_BALANCE, "not enough diamonds");
            }
            searching.remove(user);
            int userSex = sexOf(user);
            for (Iterator<Map.Entry<Long, Integer>> it = searching.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, Integer> e = it.next();
                if ((filterSex == 0 || sexOf(e.getKey()) == filterSex) && (e.getValue() == 0 || e.getValue() == userSex)) {
                    partner = e.getKey();
                    it.remove();
                    break;
                }
            }
            if (partner < 0) {
                searching.put(user, filterSex);
                return new JsonObject();
            }
        }
        String channel = UUID.randomUUID().toString().replace("-", "");
        synchronized (this) {
            matches.put(channel, new Match(partner, user));
        }
        long first = partner;
        teller.schedule(() -> {
            tellMatch(user, first, channel);
            tellMatch(first, user, channel);
        }, TELL_DELAY_MS, TimeUnit.MILLISECONDS);
        return new JsonObject();
    }

    private synchronized JsonObject cancel(Backend.Call call) {
        searching.remove(call.uid());
        return new JsonObject();
    }

    /** One charge per user and match: a free match of the day if any is left, else the price. */
    private synchronized JsonObject chargeMatch(Backend.Call call) {
        long user = call.uid();
        Match match = matchOf(call.required("channel_id"), user);
        if (match.charged.add(user)) {
            if (freeMatchesLeft(user) > 0) {
                freeUsed.get(user)[0]++;
            } else if (diamondsOf(user) >= MATCH_COST) {
                addDiamonds(user, -MATCH_COST);
            } else {
                match.charged.remove(user);
                throw new Backend.ApiException(CODE_NO_BALANCE, "not enough diamonds");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("today_free_match", freeMatchesLeft(user));
        return o;
    }

    /**
     * Ends the match for both and enters it in both histories; the other side is told. A match
     * counts as valid when it lasted at least 10 seconds.
     */
    private JsonObject hangUp(Backend.Call call) {
        long user = call.uid();
        String channel = call.required("channel_id");
        long duration = call.number("duration", 0);
        boolean valid = duration >= 10;
        long other;
        boolean first;
        synchronized (this) {
            Match match = matchOf(channel, user);
            other = match.other(user);
            first = !match.ended;
            if (first) {
                match.ended = true;
                long now = System.currentTimeMillis() / 1000;
                addHistory(user, other, duration, now);
                addHistory(other, user, duration, now);
            }
        }
        if (first) {
            JsonObject end = new JsonObject();
            end.addProperty("channel_id", channel);
            end.addProperty("call_type", 3);
            end.addProperty("is_valid_match", valid);
            end.addProperty("contact_time", duration);
            end.addProperty("start_user_id", user);
            publish(user, other, end);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_valid_match", valid);
        return o;
    }

    /** Ends the match without history; the other side is told. */
    private JsonObject refuse(Backend.Call call) {
        long user = call.uid();
        String channel = call.required("channel_id");
        long other;
        synchronized (this) {
            Match match = matchOf(channel, user);
            if (match.ended) {
                return new JsonObject();
            }
            match.ended = true;
            other = match.other(user);
        }
        JsonObject end = new JsonObject();
        end.addProperty("channel_id", channel);
        end.addProperty("call_type", 3);
        end.addProperty("is_valid_match", false);
        end.addProperty("start_user_id", user);
        publish(user, other, end);
        return new JsonObject();
    }

    /** The user's past matches, latest first. */
    private synchronized JsonObject history(Backend.Call call) {
        long user = call.uid();
        JsonArray list = new JsonArray();
        List<JsonObject> entries = history.getOrDefault(user, new ArrayList<>());
        for (int i = entries.size() - 1; i >= 0; i--) {
            list.add(entries.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The prices of a call with the callee and the caller's balance. */
    private synchronized JsonObject chargeInfo(Backend.Call call) {
        long user = call.uid();
        users.profile(call.number("to_user_id", 0));
        JsonObject o = new JsonObject();
        o.addProperty("voice_charge_num", backend.pay.callPrice(false));
        o.addProperty("video_charge_num", backend.pay.callPrice(true));
        o.addProperty("diamond", diamondsOf(user));
        o.addProperty("is_vip", 0);
        o.addProperty("free_message_count", 0);
        return o;
    }

    /** One minute of a call, at the callee's video or voice price; a repeated random_key pays once. */
    private synchronized JsonObject costByTime(Backend.Call call) {
        long user = call.uid();
        call.required("channel_id");
        users.profile(call.number("to_user_id", 0));
        String key = user + ":" + call.required("random_key");
        long price = backend.pay.callPrice(call.number("is_video", 0) == 1);
        if (!charged.contains(key)) {
            addDiamonds(user, -price);
            charged.add(key);
        }
        JsonObject o = new JsonObject();
        o.addProperty("diamond", diamondsOf(user));
        return o;
    }

    /** Whether the caller (to_user_id) is still in the call's channel. */
    private JsonObject acceptCall(Backend.Call call) {
        call.uid();
        long caller = call.number("to_user_id", 0);
        boolean active = RtcEngine.usersInChannel(call.required("channel_id")).contains((int) caller);
        JsonObject o = new JsonObject();
        o.addProperty("is_active", active ? 1 : 0);
        return o;
    }

    /**
     * The host offered for a free video call: the newest other user of the opposite sex (any
     * other user when the sex is unknown), as mcn_info; is_online 0 and no mcn_info when there is
     * none.
     */
    private JsonObject freeVideoMcn(Backend.Call call) {
        long user = call.uid();
        int sex = sexOf(user);
        JsonObject host = null;
        for (JsonObject candidate : backend.account.users()) {
            long id = candidate.get("user_id").getAsLong();
            int candidateSex = candidate.has("sex") ? candidate.get("sex").getAsInt() : 0;
            if (id != user && (sex == 0 || candidateSex != sex)
                    && (host == null || id > host.get("user_id").getAsLong())) {
                host = candidate;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_online", host == null ? 0 : 1);
        if (host != null) {
            o.add("mcn_info", users.profile(host.get("user_id").getAsLong()));
        }
        return o;
    }

    private Match matchOf(String channel, long user) {
        Match match = matches.get(channel);
        if (match == null || (match.a != user && match.b != user)) {
            throw new Backend.ApiException(1002, "no such match");
        }
        return match;
    }

    private void addHistory(long user, long other, long duration, long hangupTime) {
        JsonObject entry = users.profile(other).deepCopy();
        entry.addProperty("duration", duration);
        entry.addProperty("hangup_time", hangupTime);
        history.computeIfAbsent(user, k -> new ArrayList<>()).add(entry);
    }

    private int sexOf(long user) {
        JsonObject p = users.profile(user);
        return p.has("sex") ? p.get("sex").getAsInt() : 0;
    }

    /** Tells a user over IM that they were matched with another, in the match's channel. */
    private void tellMatch(long user, long other, String channel) {
        JsonObject m = new JsonObject();
        m.addProperty("channel_id", channel);
        m.addProperty("call_type", 2);
        m.addProperty("room_token", "rtc:" + channel + ":" + user);
        m.addProperty("start_user_id", other);
        JsonObject profile = users.profile(other).deepCopy();
        profile.addProperty("video_charge_num", 0);
        profile.addProperty("identity", 0);
        m.add("user", profile);
        publish(other, user, m);
    }

    private void publish(long from, long to, JsonObject body) {
        RongServer.publishPrivate(users.profile(from).get("ry_id").getAsString(),
                users.profile(to).get("ry_id").getAsString(), new MatchCall(body), null, null);
    }

    /** The MATCH_CALL message the service publishes: its JSON body as the wire bytes. */
    @MessageTag(value = "MATCH_CALL", flag = 0)
    static final class MatchCall extends JsonNotice {
        MatchCall(JsonObject body) {
            super(body);
        }
    }
}
