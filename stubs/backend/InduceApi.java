package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in: the induce-match tab. A user's girls of the day are the other users of the
 * opposite sex (any other user when the user's sex is unknown), newest first, each with her
 * profile and a video. The app takes them in that order: InduceCall answers the first one left
 * (her profile, to call) when the caller holds the diamonds of a minute of video call, else code
 * 6000; InduceMatchSkip passes her over. A girl called or passed over is gone until the next day.
 */
public final class InduceApi {

    static final int CODE_NO_BALANCE = 6000;

    private final Backend backend;
    /** The girls each user has called or passed over, on the day kept beside it. */
    private final Map<Long, Set<Long>> taken = new HashMap<>();
    private final Map<Long, LocalDate> takenDay = new HashMap<>();

    InduceApi(Backend backend) {
        this.backend = backend;
        backend.route("/xchat/user/userApi/GetInduceMatchList", this::list);
        backend.route("/xchat/user/userApi/InduceMatchSkip", call -> {
            take(backend.account.userOf(call));
            return new JsonObject();
        });
        backend.route("/xchat/user/userApi/InduceCall", this::induceCall);
    }

    private synchronized JsonElement list(Backend.Call call) {
        long user = backend.account.userOf(call);
        JsonArray list = new JsonArray();
        for (JsonObject girl : girlsLeft(user)) {
            long id = girl.get("user_id").getAsLong();
            JsonObject item = new JsonObject();
            item.addProperty("video", backend.download("/induce/" + id + ".mp4", new byte[0]));
            item.addProperty("avatar", text(girl, "avatar"));
            item.addProperty("nickname", text(girl, "nickname"));
            item.addProperty("nation_name", text(girl, "nation"));
            item.addProperty("profile", text(girl, "profile"));
            item.addProperty("age", Math.max(0, DiscoverApi.ageOf(girl)));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private synchronized JsonElement induceCall(Backend.Call call) {
        long user = backend.account.userOf(call);
        List<JsonObject> left = girlsLeft(user);
        if (left.isEmpty()) {
            throw new Backend.ApiException(1002, "no girl left today");
        }
        if (backend.pay.diamonds(user) < backend.pay.callPrice(true)) {
            throw new Backend.ApiException(CODE_NO_BALANCE, "not enough diamonds");
        }
        long girl = take(user);
        return backend.account.profile(girl);
    }

    /** Drops the first girl left for the user; returns her id (0 when none was left). */
    private synchronized long take(long user) {
        List<JsonObject> left = girlsLeft(user);
        if (left.isEmpty()) {
            return 0;
        }
        long id = left.get(0).get("user_id").getAsLong();
        taken.get(user).add(id);
        return id;
    }

    private List<JsonObject> girlsLeft(long user) {
        if (!LocalDate.now().equals(takenDay.get(user))) {
            takenDay.put(user, LocalDate.now());
            taken.put(user, new HashSet<>());
        }
        int sex = sexOf(backend.account.profile(user));
        List<JsonObject> girls = new ArrayList<>();
        for (JsonObject other : backend.account.users()) {
            long id = other.get("user_id").getAsLong();
            if (id != user && (sex == 0 || sexOf(other) != sex) && !taken.get(user).contains(id)) {
                girls.add(other);
            }
        }
        girls.sort((a, b) -> Long.compare(b.get("user_id").getAsLong(), a.get("user_id").getAsLong()));
        return girls;
    }

    private static int sexOf(JsonObject user) {
        JsonElement sex = user.get("sex");
        return sex == null || sex.isJsonNull() ? 0 : sex.getAsInt();
    }

    private static String text(JsonObject user, String key) {
        JsonElement e = user.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
