package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The discover tab's endpoints: other users listed by the request's filter (newest first, or
 * nearest first for the nearby page), the day's free refresh counts of the two pages, the
 * hosts offered to call (GetMcnRecommend: the other hosts, newest first), the game center's
 * games (its catalogue, each with a plain icon of one colour and its own page in h5) and the lure
 * offer (GetLureInfo: a VIP product, the online users of the other sex, pairs of users, a greeting).
 */
public final class DiscoverApi {
    private static final int PAGE_SIZE = 20;
    /** The users each country of the recommendation list shows. */
    private static final int NAV_USERS = 10;
    private static final Set<String> PRIVATE_KEYS = new HashSet<>(Arrays.asList(
            "telephone", "country_code", "token", "ry_token", "login_account"));
    /**
     * The game center's catalogue, in the grid's order: each game's page of h5 (the lucky draw and
     * wheel have the site's lottery and lucky wheel pages; the others their own, game_<key>.html).
     */
    private static final String[] GAMES = {"lottery", "game_lucky_knife", "lucky_wheel", "game_happy_scratch",
            "game_lucky_eggs", "game_lucky_slots", "game_lucky_spin"};

    private final Backend backend;
    private final AccountApi account;
    private final PayApi pay;
    /** The free loads a day of the newbie and the nearby page. */
    private volatile int newbieTimes = 10;
    private volatile int nearbyTimes = 10;
    /** Where each user last asked for the nearby page from: longitude, latitude. */
    private final Map<Long, double[]> locations = new ConcurrentHashMap<>();
    /** The game center's games: the catalogue, then those the operators added; made when first asked for. */
    private List<JsonObject> games;

    DiscoverApi(Backend backend) {
        this.backend = backend;
        this.account = backend.account;
        this.pay = backend.pay;
        backend.route("/xchat/common/commonApi/GetRefreshTimes", call -> {
            account.userOf(call);
            JsonObject normal = new JsonObject();
            normal.addProperty("newbie", newbieTimes);
            normal.addProperty("nearby", nearbyTimes);
            JsonObject answer = new JsonObject();
            answer.add("normal", normal);
            return answer;
        });
        backend.route("/xchat/user/userApi/information", call -> {
            long viewer = account.userOf(call);
            int page = (int) Math.max(1, call.number("page", 1));
            List<JsonObject> found = call.number("type", 1) == 2 ? nearby(viewer, call) : newbies(viewer, call);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                list.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        backend.route("/xchat.user/userApi/GetRecommendNav", call -> recommendNav(account.userOf(call)));
        backend.route("/xchat.user/userApi/GetRecommendByCountry", call -> {
            long viewer = account.userOf(call);
            long country = call.number("country_id", 0);
            int page = (int) Math.max(1, call.number("page", 1));
            List<JsonObject> found = ofCountry(viewer, country);
            JsonArray users = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                users.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("page", page);
            answer.addProperty("has_next_page", found.size() > page * PAGE_SIZE ? 1 : 0);
            answer.add("online_users", users);
            return answer;
        });
        backend.route("/xchat/user/userApi/GetMcnRecommend", call -> {
            JsonArray list = new JsonArray();
            hosts(account.userOf(call)).stream()
                    .limit(NAV_USERS)
                    .forEach(user -> list.add(withOnline(user)));
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        backend.route("/xchat/user/userApi/GetLureInfo", call -> lure(account.userOf(call)));
        backend.route("/xchat/user/userApi/GetGameCenterList", call -> {
            account.userOf(call);
            JsonArray list = new JsonArray();
            games().forEach(game -> list.add(game.deepCopy()));
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
    }

    /**
     * The countries the other users come from, the viewer's own first, then by how many there
     * are, each with its count and its newest users. The stand-in knows no presence: everyone
     * registered counts as online.
     */
    private JsonObject recommendNav(long viewer) {
        long own = number(account.user(viewer), "nation");
        Map<Long, List<JsonObject>> byCountry = new java.util.LinkedHashMap<>();
        for (JsonObject user : others(viewer)) {
            long nation = number(user, "nation");
            if (nation != 0) {
                byCountry.computeIfAbsent(nation, k -> new ArrayList<>()).add(withOnline(user));
            }
        }
        List<Long> countries = new ArrayList<>(byCountry.keySet());
        countries.sort(Comparator.comparing((Long c) -> c != own).thenComparing(c -> -byCountry.get(c).size()));
        JsonArray list = new JsonArray();
        for (long country : countries) {
            List<JsonObject> users = byCountry.get(country);
            users.sort(Comparator.comparingLong((JsonObject u) -> number(u, "user_id")).reversed());
            JsonArray shown = new JsonArray();
            for (JsonObject user : users.subList(0, Math.min(users.size(), NAV_USERS))) {
                shown.add(user);
            }
            JsonObject item = new JsonObject();
            item.addProperty("country_id", country);
            item.addProperty("is_own_country", country == own ? 1 : 0);
            item.addProperty("online_number", users.size());
            item.add("online_users", shown);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /**
     * The offer of any page: a VIP product, the online users of the other sex (any other user when
     * the viewer's sex is unknown; everyone counts as online), newest first, as the recommended
     * users and the covers (their avatars and clips, where they have them), the other users paired
     * woman with man, and the greeting sent to those the buyer picks.
     */
    private JsonObject lure(long viewer) {
        long sex = number(account.user(viewer), "sex");
        List<JsonObject> users = others(viewer);
        users.sort(Comparator.comparingLong((JsonObject u) -> number(u, "user_id")).reversed());
        JsonArray recommend = new JsonArray();
        JsonArray covers = new JsonArray();
        List<JsonObject> women = new ArrayList<>();
        List<JsonObject> men = new ArrayList<>();
        for (JsonObject user : users) {
            long userSex = number(user, "sex");
            if (userSex == 2) {
                women.add(user);
            } else if (userSex == 1) {
                men.add(user);
            }
            if (sex == 0 || userSex == 3 - sex) {
                recommend.add(withOnline(user));
                JsonObject cover = new JsonObject();
                cover.add("cover_img", user.get("avatar"));
                cover.add("nickname", user.get("nickname"));
                cover.add("video_url", user.get("recommend_video"));
                covers.add(cover);
            }
        }
        JsonArray pairs = new JsonArray();
        for (int i = 0; i < Math.min(women.size(), men.size()); i++) {
            JsonObject pair = new JsonObject();
            pair.add("female_avatar", women.get(i).get("avatar"));
            pair.add("female_nickname", women.get(i).get("nickname"));
            pair.add("male_avatar", men.get(i).get("avatar"));
            pair.add("male_nickname", men.get(i).get("nickname"));
            pairs.add(pair);
        }
        JsonObject cover = new JsonObject();
        cover.add("cover_users", covers);
        JsonObject answer = new JsonObject();
        answer.add("product", pay.vipProduct());
        answer.add("recommend_users", recommend);
        answer.add("covers", cover);
        answer.add("random_match_list", pairs);
        answer.addProperty("send_msg_content", "Hi, nice to meet you!");
        return answer;
    }

    /** The other users of the country, newest first. */
    private List<JsonObject> ofCountry(long viewer, long country) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : others(viewer)) {
            if (number(user, "nation") == country) {
                found.add(withOnline(user));
            }
        }
        found.sort(Comparator.comparingLong((JsonObject u) -> number(u, "user_id")).reversed());
        return found;
    }

    private static JsonObject withOnline(JsonObject user) {
        user.addProperty("is_online", 1);
        return user;
    }

    /** Sets the free loads a day of the newbie and nearby pages, as the service's operators do. */
    public void setRefreshTimes(int newbie, int nearby) {
        newbieTimes = newbie;
        nearbyTimes = nearby;
    }

    /**
     * Gives a user the video their play page shows, as the service's operators do; null takes it
     * away.
     */
    public void setRecommendVideo(long userId, String url) {
        JsonObject record = account.user(userId);
        synchronized (record) {
            if (url == null) {
                record.remove("recommend_video");
            } else {
                record.addProperty("recommend_video", url);
            }
        }
    }

    /** Adds a game to the end of the game center's list, as the service's operators do. */
    public void addGame(int category, int subCategory, String iconUrl, String h5Address) {
        JsonObject game = new JsonObject();
        game.addProperty("category", category);
        game.addProperty("sub_category", subCategory);
        game.addProperty("icon_url", iconUrl);
        game.addProperty("h5_address", h5Address);
        games().add(game);
    }

    /** The games, the catalogue first; its addresses need the server's, so it is made at the first use. */
    private synchronized List<JsonObject> games() {
        if (games == null) {
            games = new java.util.concurrent.CopyOnWriteArrayList<>();
            for (int i = 0; i < GAMES.length; i++) {
                addGame(1, i + 1, backend.download("/xchat/game/" + GAMES[i] + ".png",
                        ConfigApi.solidPng(96, 96, java.awt.Color.HSBtoRGB(i / (float) GAMES.length, 0.7f, 0.9f))),
                        backend.misc.page(GAMES[i] + ".html"));
            }
        }
        return games;
    }

    /** Others of the asked sex (0 any, 1 male, 2 female), age range and countries, newest first. */
    private List<JsonObject> newbies(long viewer, Backend.Call call) {
        long sex = call.number("sex", 0);
        List<Long> age = numbers(call.params.get("age"));
        long from = age.size() > 0 ? age.get(0) : 0;
        long to = age.size() > 1 ? age.get(1) : Integer.MAX_VALUE;
        Set<Long> countries = new HashSet<>(numbers(call.params.get("country")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : others(viewer)) {
            if (sex != 0 && number(user, "sex") != sex) {
                continue;
            }
            if (!countries.isEmpty() && !countries.contains(number(user, "nation"))) {
                continue;
            }
            int userAge = ageOf(user);
            // A user who gave no birthday is only listed when the range leaves age open.
            boolean ageOpen = from <= 18 && to == Integer.MAX_VALUE;
            if (userAge < 0 ? !ageOpen : userAge < from || userAge > to) {
                continue;
            }
            found.add(user);
        }
        found.sort(Comparator.comparingLong((JsonObject u) -> number(u, "user_id")).reversed());
        return found;
    }

    /** Others who have asked from somewhere, nearest to where the viewer asks from first. */
    private List<JsonObject> nearby(long viewer, Backend.Call call) {
        double[] here = {Double.parseDouble(call.required("longitude")), Double.parseDouble(call.required("latitude"))};
        locations.put(viewer, here);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : others(viewer)) {
            if (locations.containsKey(number(user, "user_id"))) {
                found.add(user);
            }
        }
        found.sort(Comparator.comparingDouble((JsonObject u) -> {
            double[] there = locations.get(number(u, "user_id"));
            return Math.hypot(there[0] - here[0], there[1] - here[1]);
        }));
        return found;
    }

    /** The other users the operators marked as hosts, newest first, as others see them. */
    List<JsonObject> hosts(long viewer) {
        List<JsonObject> hosts = new ArrayList<>();
        others(viewer).stream()
                .filter(user -> (number(user, "identity") & AccountApi.HOST) != 0)
                .sorted(Comparator.comparingLong((JsonObject u) -> number(u, "user_id")).reversed())
                .forEach(hosts::add);
        return hosts;
    }

    /** Every other user who has a name, as others see them. */
    private List<JsonObject> others(long viewer) {
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject record : account.users()) {
            JsonObject seen = new JsonObject();
            synchronized (record) {
                for (Map.Entry<String, JsonElement> e : record.entrySet()) {
                    if (!PRIVATE_KEYS.contains(e.getKey())) {
                        seen.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
            String name = seen.has("nickname") ? seen.get("nickname").getAsString() : "";
            if (number(seen, "user_id") != viewer && !name.isEmpty()) {
                others.add(seen);
            }
        }
        return others;
    }

    /** Whole years since the birthday (dd/MM/yyyy, as the app writes it), or -1 without one. */
    static int ageOf(JsonObject user) {
        JsonElement birthday = user.get("birthday");
        if (birthday == null || birthday.isJsonNull() || birthday.getAsString().isEmpty()) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        try {
            born.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(birthday.getAsString()));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        return years;
    }

    private static long number(JsonObject user, String key) {
        JsonElement e = user.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** The numbers of a list parameter, sent as a JSON array or as its text. */
    private static List<Long> numbers(JsonElement value) {
        List<Long> numbers = new ArrayList<>();
        if (value != null && value.isJsonPrimitive()) {
            String text = value.getAsString();
            value = text.startsWith("[") ? JsonParser.parseString(text) : null;
        }
        if (value != null && value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                numbers.add(e.getAsLong());
            }
        }
        return numbers;
    }
}
