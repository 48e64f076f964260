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
    /** Users by id, and their ids by login account. */
    private final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Long> accounts = new ConcurrentHashMap<>();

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
        }
        JsonObject user = users.get(id);
        JsonObject answer = user.deepCopy();
        answer.addProperty("token", String.format("%032x", new java.math.BigInteger(128, random)));
        answer.addProperty("ry_token", "rc:" + user.get("ry_id").getAsString());
        return answer;
    }
}
