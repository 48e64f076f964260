package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: the app's start config (switches, the login section, the countries a user can
 * register in, each with the address of its flag, the web page addresses, the open ad and the day's
 * reward videos), the entry settings of the app's pages and the device media settings. A flag is a
 * plain picture of one colour, its hue from the country's id, which the backend serves.
 */
public final class ConfigApi {

    /** id, name, dialling code, ISO code; the first five are the popular ones. */
    private static final String[][] COUNTRIES = {
            {"1", "Thailand", "+66", "TH"}, {"2", "India", "+91", "IN"}, {"3", "Indonesia", "+62", "ID"},
            {"4", "Philippines", "+63", "PH"}, {"5", "Vietnam", "+84", "VN"}, {"6", "Malaysia", "+60", "MY"},
            {"7", "Singapore", "+65", "SG"}, {"8", "United States", "+1", "US"}, {"9", "United Kingdom", "+44", "GB"},
            {"10", "Saudi Arabia", "+966", "SA"}, {"11", "United Arab Emirates", "+971", "AE"}, {"12", "Egypt", "+20", "EG"},
            {"13", "Pakistan", "+92", "PK"}, {"14", "Bangladesh", "+880", "BD"}, {"15", "Brazil", "+55", "BR"},
    };
    private static final int POPULAR = 5;

    private final Backend backend;
    /** Whether the start config carries its login section. */
    private volatile boolean loginSection = true;
    private final String defaultNickname = "User";
    /** Entry settings by enter_key. */
    private final Map<String, JsonObject> enterSettings = new ConcurrentHashMap<>();
    /** The address of each country's flag, by its ISO code. */
    private final Map<String, String> flags = new ConcurrentHashMap<>();

    ConfigApi(Backend backend) {
        this.backend = backend;
        backend.route("/xchat/common/commonApi/AppStart", call -> appStart());
        backend.route("/xchat/common/commonApi/GetAppEnterSetting", call -> {
            JsonObject setting = enterSettings.get(call.required("enter_key"));
            if (setting == null) {
                throw new Backend.ApiException(1002, "no entry for " + call.string("enter_key"));
            }
            return setting.deepCopy();
        });
        backend.route("/xchat/common/commonApi/getMediaConfig", call -> mediaConfig(cores(call)));
        backend.route("/xchat/common/commonApi/getCameraConfig", call -> cameraConfig(cores(call)));
    }

    /** The start config leaves out its login section (false) or carries it (true). */
    public void setLoginSection(boolean present) {
        loginSection = present;
    }

    public void putEnterSetting(String key, String icon, String url, int type) {
        JsonObject setting = new JsonObject();
        setting.addProperty("enter_key", key);
        setting.addProperty("enter_icon", icon);
        setting.addProperty("enter_url", url);
        setting.addProperty("enter_type", type);
        enterSettings.put(key, setting);
    }

    private JsonObject appStart() {
        JsonObject config = new JsonObject();
        JsonObject common = new JsonObject();
        common.addProperty("defaultNickname", defaultNickname);
        int rewardVideos = backend.pay.adRewardDailyLimit();
        common.addProperty("getFreeRewardAdTimes", rewardVideos);
        common.addProperty("rewardAdTimes", rewardVideos);
        config.add("commonConfig", common);
        // The pages of the H5 package, at the addresses the stand-in serves them.
        JsonObject h5 = new JsonObject();
        h5.addProperty("vip", backend.misc.page("vip.html"));
        h5.addProperty("wallet", backend.misc.page("wallet.html"));
        h5.addProperty("recharge", backend.misc.page("recharge.html"));
        h5.addProperty("taskCenter", backend.misc.page("task.html"));
        h5.addProperty("level", backend.misc.page("level.html"));
        h5.addProperty("berecommended", backend.misc.page("recommend.html"));
        h5.addProperty("set_cost", backend.misc.page("set_cost.html"));
        h5.addProperty("host_center", backend.misc.page("host_center.html"));
        h5.addProperty("mcn_center", backend.misc.page("mcn_center.html"));
        h5.addProperty("become_vip", backend.misc.page("become_vip.html"));
        h5.addProperty("newTaskCenter", backend.misc.page("new_task_center.html"));
        h5.addProperty("luckyWheel", backend.misc.page("lucky_wheel.html"));
        h5.addProperty("rankUrl", backend.misc.page("rank.html"));
        h5.addProperty("lottery", backend.misc.page("lottery.html"));
        h5.addProperty("gameCenter", backend.misc.page("game_center.html"));
        config.add("h5", h5);
        config.add("openAd", PayApi.adKind(55, "interstitial", "open-google"));
        if (loginSection) {
            JsonObject login = new JsonObject();
            login.addProperty("skipedUser", false);
            config.add("login", login);
        } else {
            config.add("login", JsonNull.INSTANCE);
        }
        JsonArray countries = new JsonArray();
        JsonArray all = new JsonArray();
        JsonArray popular = new JsonArray();
        JsonArray others = new JsonArray();
        for (int i = 0; i < COUNTRIES.length; i++) {
            String[] row = COUNTRIES[i];
            JsonObject country = new JsonObject();
            country.addProperty("id", Integer.parseInt(row[0]));
            country.addProperty("name", row[1]);
            country.addProperty("flag", flag(Integer.parseInt(row[0]), row[3]));
            country.addProperty("code", row[2]);
            country.addProperty("key", row[3]);
            countries.add(country);
            all.add(Integer.parseInt(row[0]));
            (i < POPULAR ? popular : others).add(Integer.parseInt(row[0]));
        }
        config.add("country", countries);
        config.add("register_country", all);
        config.add("search_country", all.deepCopy());
        config.add("pay_country", all.deepCopy());
        config.add("hot_register_nation", popular);
        config.add("sort_register_nation", others);
        config.add("chatTags", chatTags());
        return config;
    }

    /** The address the backend serves the country's flag at, made when first asked for. */
    private String flag(int id, String key) {
        return flags.computeIfAbsent(key, k -> backend.download("/xchat/flag/" + k + ".png",
                solidPng(30, 20, Color.HSBtoRGB(id * 0.618034f % 1, 0.7f, 0.9f))));
    }

    /** A PNG picture of one colour. */
    static byte[] solidPng(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** The chat tags a user can record a voice line for (at most duration seconds). */
    private static JsonArray chatTags() {
        JsonArray tags = new JsonArray();
        String[][] rows = {{"1", "Good morning", "Greet the one you meet"}, {"2", "Sing", "Sing a line you like"}};
        for (String[] row : rows) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", Integer.parseInt(row[0]));
            tag.addProperty("name", row[1]);
            tag.addProperty("description", row[2]);
            tag.addProperty("duration", 15);
            JsonArray example = new JsonArray();
            example.add(row[1] + ", nice to meet you!");
            example.add(row[1] + " from me, have a good day.");
            tag.add("example", example);
            tags.add(tag);
        }
        return tags;
    }

    /** The device's core count from the request's cpu description. */
    private static int cores(Backend.Call call) {
        JsonElement cpu = call.params.get("cpu");
        if (cpu != null && cpu.isJsonPrimitive()) {
            cpu = JsonParser.parseString(cpu.getAsString());
        }
        if (cpu == null || !cpu.isJsonObject() || !cpu.getAsJsonObject().has("cores")) {
            throw new Backend.ApiException(1001, "missing parameter cpu");
        }
        return cpu.getAsJsonObject().get("cores").getAsInt();
    }

    /** Beauty defaults; devices with fewer than four cores get no skin smoothing. */
    private static JsonObject mediaConfig(int cores) {
        JsonObject beauty = new JsonObject();
        beauty.addProperty("red", 0.5);
        beauty.addProperty("bright", 0.3);
        beauty.addProperty("white", 0.4);
        beauty.addProperty("tooth", 0.2);
        beauty.addProperty("skin", cores < 4 ? 0 : 0.7);
        JsonObject shape = new JsonObject();
        shape.addProperty("eye", 0.4);
        shape.addProperty("face", 0.3);
        shape.addProperty("nose", 0.2);
        shape.addProperty("jaw", 0.3);
        JsonObject config = new JsonObject();
        config.add("beauty", wrap(beauty));
        config.add("shape", wrap(shape));
        return config;
    }

    private static JsonObject wrap(JsonObject faceunity) {
        JsonObject effect = new JsonObject();
        effect.add("faceunity", faceunity);
        return effect;
    }

    /** Recording size by the device's strength. */
    private static JsonObject cameraConfig(int cores) {
        JsonObject config = new JsonObject();
        config.addProperty("width", cores < 4 ? 480 : 720);
        config.addProperty("height", cores < 4 ? 640 : 1280);
        return config;
    }
}
