package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Backend stand-in: accounts, login codes and logins. A login hands out the user's session token
 * and their IM id (ry_id) with its IM token, "rc:" followed by the IM id (the IM stand-in's form).
 */
public final class AccountApi {

    private final SecureRandom random = new SecureRandom();
    /** The last code sent to each "country_code telephone". */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(100001);
    /** Users by id; their ids by login account, by IM id and by session token. */
    private final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> imIds = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    AccountApi(Backend backend) {
        backend.route("/xchat/common/commonApi/SendSms", call -> {
            String phone = call.required("country_code") + " " + call.required("telephone");
            codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return new JsonObject();
        });
        backend.route("/xchat/user/userApi/AutoRegisterOrLoginUser", call -> login(call.required("login_account")));
        backend.route("/xchat/user/userApi/RegisterOrLoginUser", call -> {
            String account = call.required("login_account");
            String code = call.required("verification_code");
            boolean sent = codes.entrySet().stream()
                    .anyMatch(e -> e.getKey().endsWith(" " + account) && e.getValue().equals(code));
            if (!sent) {
                throw new Backend.ApiException(1003, "wrong verification code");
            }
            return login(account);
        });
        backend.route("/xchat/user/userApi/getSelfInfo", call -> {
            Long id = tokens.get(call.required("token"));
            if (id == null) {
                throw new Backend.ApiException(1004, "not logged in");
            }
            return users.get(id).deepCopy();
        });
        backend.route("/xchat/user/userApi/getOtherUserInfo", call -> {
            String ryId = call.string("slave_ry_id");
            Long id = ryId != null && !ryId.isEmpty() ? imIds.get(ryId) : Long.valueOf(call.number("slave_id", -1));
            JsonObject user = id == null ? null : users.get(id);
            if (user == null) {
                throw new Backend.ApiException(1002, "no such user");
            }
            return profileOf(user);
        });
    }

    /** What the SMS of the stand-in carries: the code last sent to that number, or null. */
    public String sentCode(String countryCode, String telephone) {
        return codes.get(countryCode + " " + telephone);
    }

    /** Logs the account in, registering it first when new; each login gets a new session token. */
    private synchronized JsonObject login(String account) {
        Long id = accounts.get(account);
        if (id == null) {
            id = nextUserId.getAndIncrement();
            JsonObject user = new JsonObject();
            user.addProperty("user_id", id);
            user.addProperty("ry_id", "ry" + id);
            user.addProperty("telephone", account);
            user.addProperty("nickname", "");
            user.addProperty("avatar", "");
            user.addProperty("sex", 0);
            users.put(id, user);
            accounts.put(account, id);
            imIds.put("ry" + id, id);
        }
        JsonObject user = users.get(id);
        String token = String.format("%032x", new java.math.BigInteger(128, random));
        tokens.put(token, id);
        JsonObject answer = user.deepCopy();
        answer.addProperty("token", token);
        answer.addProperty("ry_token", "rc:" + user.get("ry_id").getAsString());
        return answer;
    }

    /** What other users see of a user. */
    private static JsonObject profileOf(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"user_id", "ry_id", "nickname", "avatar", "sex"}) {
            profile.add(key, user.get(key));
        }
        return profile;
    }
}
