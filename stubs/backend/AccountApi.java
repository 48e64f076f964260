package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Backend stand-in: accounts, login codes and logins. A login hands out the user's session token;
 * the user's own answers (login, getSelfInfo, UpdateUserInfo) carry their IM id (ry_id) with its IM
 * token, "rc:" followed by the IM id (the IM stand-in's form); a request names its user by that
 * session token. Install referrers the app uploads are kept per user. The user's own answers also
 * carry how complete their profile is (complete_percent): the share of its fields they filled.
 * The operators mark a user's roles (identity), such as a host.
 */
public final class AccountApi {

    /** The identity bit of a host (the app's MCN user), who goes live and is offered to call. */
    public static final int HOST = 0x01;
    /** The profile fields the completion counts, each alike; a field is filled when not empty (sex: not 0). */
    private static final String[] PROFILE_FIELDS = {"nickname", "avatar", "sex", "birthday", "profile",
            "user_interests", "background", "chat_tags"};
    private final SecureRandom random = new SecureRandom();
    /** The last code sent to each "country_code telephone". */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(100001);
    /** Users by id, and their ids by login account and by session token. */
    private final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** The install referrer each user's app uploaded. */
    private final Map<Long, String> referrers = new ConcurrentHashMap<>();

    AccountApi(Backend backend) {
        backend.route("/xchat/common/commonApi/SendSms", call -> {
            String phone = call.required("country_code") + " " + call.required("telephone");
            codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return new JsonObject();
        });
        backend.route("/xchat/user/userApi/AutoRegisterOrLoginUser", call -> login(call.required("login_account"), call.number("nation", 0)));
        backend.route("/xchat/user/userApi/RegisterOrLoginUser", call -> {
            String account = call.required("login_account");
            String code = call.required("verification_code");
            boolean sent = codes.entrySet().stream()
                    .anyMatch(e -> e.getKey().endsWith(" " + account) && e.getValue().equals(code));
            if (!sent) {
                throw new Backend.ApiException(1003, "wrong verification code");
            }
            return login(account, call.number("nation", 0));
        });
        backend.route("/xchat/user/userApi/getSelfInfo", call -> own(userOf(call)));
        backend.route("/xchat/user/userApi/UploadArgs", call -> {
            referrers.put(userOf(call), call.required("refer"));
            return new JsonObject();
        });
    }

    /** The user whose session token the request carries. */
    public long userOf(Backend.Call call) {
        Long id = sessions.get(call.required("token"));
        if (id == null) {
            throw new Backend.ApiException(2006, "not logged in");
        }
        return id;
    }

    /** The user's own answer: their record with their IM token, as the login hands it out, and their profile's completion. */
    public JsonObject own(long id) {
        JsonObject answer = users.get(id).deepCopy();
        answer.addProperty("ry_token", "rc:" + answer.get("ry_id").getAsString());
        int filled = 0;
        for (String key : PROFILE_FIELDS) {
            JsonElement e = answer.get(key);
            boolean empty = e == null || e.isJsonNull() || e.isJsonArray() && e.getAsJsonArray().size() == 0
                    || e.isJsonPrimitive() && (e.getAsString().isEmpty() || "sex".equals(key) && e.getAsInt() == 0);
            filled += empty ? 0 : 1;
        }
        answer.addProperty("complete_percent", filled * 100 / PROFILE_FIELDS.length);
        return answer;
    }

    /** A user's profile; an unknown user is an error answer. */
    public JsonObject profile(long userId) {
        JsonObject user = users.get(userId);
        if (user == null) {
            throw new Backend.ApiException(1002, "no such user");
        }
        return user.deepCopy();
    }

    /** Sets the profile of the account, registering it when new, as if its owner had filled it. */
    public synchronized void setProfile(String account, String nickname, int sex) {
        JsonObject user = users.get(register(account, 0));
        user.addProperty("nickname", nickname);
        user.addProperty("sex", sex);
    }

    /** Sets the account's roles (the identity bits the app reads), registering it when new, as the operators do. */
    public synchronized void setIdentity(String account, int identity) {
        users.get(register(account, 0)).addProperty("identity", identity);
    }

    /** The user's record (the one kept here, not a copy), or null. */
    public JsonObject user(long id) {
        return users.get(id);
    }

    /** The id of the user with this IM id, or null. */
    public Long userOfRyId(String ryId) {
        for (JsonObject user : users.values()) {
            if (user.get("ry_id").getAsString().equals(ryId)) {
                return user.get("user_id").getAsLong();
            }
        }
        return null;
    }

    /** Every user's record. */
    public Collection<JsonObject> users() {
        return users.values();
    }

    /** Forgets the user: their record, their login account and every session they hold. */
    public synchronized void delete(long id) {
        users.remove(id);
        accounts.values().removeIf(user -> user == id);
        sessions.values().removeIf(user -> user == id);
    }

    /** What the SMS of the stand-in carries: the code last sent to that number, or null. */
    public String sentCode(String countryCode, String telephone) {
        return codes.get(countryCode + " " + telephone);
    }

    /**
     * Logs the account in, registering it first (in the nation the request names) when new; each
     * login gets a new session token.
     */
    private synchronized JsonObject login(String account, long nation) {
        long id = register(account, nation);
        JsonObject answer = own(id);
        String token = String.format("%032x", new java.math.BigInteger(128, random));
        sessions.put(token, id);
        answer.addProperty("token", token);
        return answer;
    }

    /** The account's user id, registering the account when new; its nick_id is its user id. */
    private synchronized long register(String account, long nation) {
        Long id = accounts.get(account);
        if (id == null) {
            id = nextUserId.getAndIncrement();
            JsonObject user = new JsonObject();
            user.addProperty("user_id", id);
            user.addProperty("ry_id", "ry" + id);
            user.addProperty("nick_id", String.valueOf(id));
            user.addProperty("nation", nation);
            user.addProperty("telephone", account);
            user.addProperty("nickname", "");
            user.addProperty("avatar", "");
            user.addProperty("sex", 0);
            users.put(id, user);
            accounts.put(account, id);
        }
        return id;
    }
}
