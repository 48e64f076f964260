package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backend stand-in: accounts and login codes.
 */
public final class AccountApi {

    private final SecureRandom random = new SecureRandom();
    /** The last code sent to each "country_code telephone". */
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    AccountApi(Backend backend) {
        backend.route("/xchat/common/commonApi/SendSms", call -> {
            String phone = call.required("country_code") + " " + call.required("telephone");
            codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return new JsonObject();
        });
    }

    /** What the SMS of the stand-in carries: the code last sent to that number, or null. */
    public String sentCode(String countryCode, String telephone) {
        return codes.get(countryCode + " " + telephone);
    }
}
