package backend;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import io.rong.imlib.RongServer;

/**
 * Backend stand-in: the pay center. Keeps each user's diamonds, VIP time, received gifts, orders,
 * daily check-ins, reward-ad views and turntable draws (a free one a day, then paid in diamonds;
 * a win is a free video minute); the catalogue (gifts, products, pay channels, ad slots) is
 * its configuration. The user of a request is its "uid" parameter. A Google purchase is credited
 * only when the billing stand-in made it, once per purchase token; the user's own answers then
 * carry type 2 (a paying user). A chat message to a user who
 * isn't a friend costs the sender the message price, as the app's chat rules have it, and the
 * charge info tells what a message to a user costs.
 */
public final class PayApi {

    /** Not enough diamonds for a charge. */
    public static final int CODE_NOT_ENOUGH_DIAMONDS = 6000;
    /** Today's reward-ad views are used up. */
    public static final int CODE_AD_REWARD_LIMIT = 6019;
    /** Today's check-in is done. */
    public static final int CODE_ALREADY_CHECKED_IN = 6020;
    /** The order or purchase does not verify. */
    public static final int CODE_PURCHASE_INVALID = 6030;

    /** No free draw left and too few diamonds for the turntable. */
    public static final int CODE_DRAW_NO_DIAMONDS = 6024;
    /** The chance that a turn of the turntable wins a free video minute. */
    public static final double DRAW_WIN_CHANCE = 0.5;
    private static final int FREE_DRAWS = 1;
    private static final long DRAW_DIAMONDS = 20;
    private static final String[] USER_ANSWERS = {"/xchat/user/userApi/RegisterOrLoginUser",
            "/xchat/user/userApi/AutoRegisterOrLoginUser", "/xchat/user/userApi/getSelfInfo"};

    /** The user type of a user with a credited purchase. */
    private static final int PAYING_USER = 2;

    private static final long DAY_SECONDS = 86400;
    private static final int[] CHECK_IN_DIAMONDS = {5, 10, 15, 20, 25, 30, 50};
    /** The IM types of the messages the chat's input sends, which are priced. */
    private static final Set<String> PRICED_MESSAGES = new HashSet<>(Arrays.asList("TEXT", "IMAGE", "VOICE", "VIDEO"));

    private static final class Wallet {
        long diamonds;
        long vipExpire;
        int freeVideoTimes;
        final Map<Integer, Integer> receivedGifts = new LinkedHashMap<>();
        LocalDate checkInDay;
        int checkInIndex = -1;
        LocalDate alertedDay;
        LocalDate adDay;
        int adViews;
        LocalDate drawDay;
        int draws;
    }

    private static final class Product {
        final int id;
        final int isRenew;
        final String googleProductId;
        final String googleSubProductId;
        final String name;
        final double originPrice;
        final double realPrice;
        final int diamond;
        final int matchTimes;
        final int vipDays;
        final int from;

        Product(int id, int isRenew, String sku, String name, double originPrice, double realPrice,
                int diamond, int matchTimes, int vipDays, int from) {
            this.id = id;
            this.isRenew = isRenew;
            this.googleProductId = isRenew == 0 ? sku : null;
            this.googleSubProductId = isRenew == 1 ? sku : null;
            this.name = name;
            this.originPrice = originPrice;
            this.realPrice = realPrice;
            this.diamond = diamond;
            this.matchTimes = matchTimes;
            this.vipDays = vipDays;
            this.from = from;
        }

        String sku() {
            return isRenew == 1 ? googleSubProductId : googleProductId;
        }
    }

    private static final class Order {
        final String orderId;
        final long uid;
        final Product product;
        boolean paid;

        Order(String orderId, long uid, Product product) {
            this.orderId = orderId;
            this.uid = uid;
            this.product = product;
        }
    }

    private final Map<Long, Wallet> wallets = new HashMap<>();
    private final Map<Integer, JsonObject> gifts = new LinkedHashMap<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> creditedTokens = new HashSet<>();
    private final List<JsonObject> adSlots = new ArrayList<>();
    private JsonObject newAds = new JsonObject();
    private Clock clock = Clock.systemDefaultZone();
    private int orderSeq;
    private double drawWinChance = DRAW_WIN_CHANCE;
    private final Random random = new Random();
    /** Diamonds one reward-ad view grants, and how many views a day earn them. */
    private int adRewardDiamonds = 5;
    private int adRewardDailyLimit = 5;
    private long messagePrice = 10;
    private long voicePrice = 60;
    private long videoPrice = 100;

    PayApi(Backend backend) {
        gift(1, "Rose", 10, 0);
        gift(2, "Kiss", 30, 0);
        gift(3, "Ring", 100, 1);
        gift(4, "Car", 520, 1);
        product(new Product(1001, 0, "diamonds_60", "60 Diamonds", 0.99, 0.99, 60, 0, 0, 0));
        product(new Product(1002, 0, "diamonds_320", "320 Diamonds", 4.99, 4.99, 320, 0, 0, 0));
        product(new Product(1003, 0, "diamonds_700", "700 Diamonds", 9.99, 9.99, 700, 0, 0, 0));
        product(new Product(8001, 1, "vip_week", "VIP 7 days", 9.99, 4.99, 0, 0, 7, 0));
        product(new Product(8002, 1, "vip_month", "VIP 30 days", 29.99, 14.99, 0, 0, 30, 0));
        product(new Product(9019, 0, "match_times_10", "10 matches", 9.99, 4.99, 0, 10, 0, 69));
        product(new Product(9020, 0, "match_times_30", "30 matches", 19.99, 9.99, 0, 30, 0, 69));
        product(new Product(9021, 0, "match_times_80", "80 matches", 39.99, 19.99, 0, 80, 0, 69));
        newAds.add("jili", adKind(1, "reward", "reward-google"));
        newAds.add("chaping", adKind(67, "interstitial", "interstitial-google"));

        RongServer.setPrivateMessageCheck((from, to, kind) -> chargeMessage(backend, from, to, kind));
        backend.route("/xchat.paycenter/payCenterApi/getVipAndDiamond", call -> vipAndDiamond(wallet(call)));
        backend.route("/xchat.paycenter/payCenterApi/googlePay", this::googlePay);
        backend.route("/xchat.paycenter/payCenterApi/getChargeInfoAndDiamond", call -> chargeInfo(backend, call));
        backend.route("/xchat.paycenter/payCenterApi/createCodaOrder", this::createOrder);
        backend.route("/xchat.paycenter/payCenterApiH5/getPayChannelList", this::payChannels);
        backend.route("/xchat.paycenter/payCenterApiH5/getProductById", call -> {
            JsonObject data = new JsonObject();
            data.add("info", productJson(product(call.required("product_id"))));
            return data;
        });
        backend.route("/xchat.paycenter/payCenterApiH5/getProductList", this::productList);
        backend.route("/xchat.paycenter/payCenterApi/getGiftTools", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject gift : gifts.values()) {
                list.add(gift.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        backend.route("/xchat.paycenter/payCenterApi/sendGift", this::sendGift);
        backend.route("/xchat.paycenter/payCenterApi/GetUserGiftStat", this::giftStat);
        backend.route("/xchat/paycenter/payCenterApi/GetNewCheckInInfo", call -> checkInInfo(wallet(call)));
        backend.route("/xchat/paycenter/payCenterApi/NewCheckInAlerted", this::checkInAlerted);
        backend.route("/xchat/paycenter/payCenterApi/NewCheckIn", this::checkIn);
        backend.route("/xchat.paycenter/payCenterApi/addDiamondBySeeAd", this::adReward);
        backend.route("/xchat.paycenter/payCenterApi/DrawVideo", this::drawVideo);
        // The user's own answers tell of the turntable (shown to everyone) and their draws, and
        // mark a user with a credited purchase as a paying one (type 2).
        for (String path : USER_ANSWERS) {
            Backend.Endpoint user = backend.endpoint(path);
            backend.route(path, call -> {
                JsonObject answer = user.handle(call).getAsJsonObject();
                answer.addProperty("is_show_gift_video", 1);
                answer.add("draw_video_info", drawInfo(wallet(answer.get("user_id").getAsLong()), 0));
                if (paying(answer.get("user_id").getAsLong())) {
                    answer.addProperty("type", PAYING_USER);
                }
                return answer;
            });
        }
        backend.route("/xchat/common/CommonApi/GetAds", call -> {
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (JsonObject slot : adSlots) {
                    list.add(slot.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("ads", list);
            return data;
        });
        backend.route("/xchat/common/CommonApi/GetNewAds", call -> {
            JsonObject data = new JsonObject();
            synchronized (this) {
                data.add("ads", newAds.deepCopy());
            }
            return data;
        });
    }

    private void gift(int id, String name, int price, int effect) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("name", name);
        gift.addProperty("icon", "asset:///pay/gift_" + id + ".png");
        gift.addProperty("price", price);
        gift.addProperty("is_effect", effect);
        gift.addProperty("effect_url", "");
        gift.addProperty("is_vip", 0);
        gift.addProperty("type", 1);
        gift.addProperty("is_combo", 0);
        gifts.put(id, gift);
    }

    /** One ad config (of GetNewAds, GetAds, the open ad): a Google waterfall of one item, two kept loaded. */
    static JsonObject adKind(int id, String type, String adId) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("ad_id", adId);
        item.addProperty("platform", 2);
        item.addProperty("enable", true);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject kind = new JsonObject();
        kind.addProperty("id", id);
        kind.addProperty("enable", true);
        kind.addProperty("ad_load_timeout", 10);
        kind.addProperty("ad_total_cache", 2);
        kind.add("ad_load_list", list);
        return kind;
    }

    private void product(Product product) {
        products.put(product.id, product);
    }

    // ---- what other parts of the stand-in (and tests) use ----

    /** The user's diamonds. */
    public synchronized long diamonds(long uid) {
        return wallet(uid).diamonds;
    }

    /** Takes amount diamonds from the user; false (and nothing taken) when they have fewer. */
    public synchronized boolean spendDiamonds(long uid, long amount) {
        Wallet wallet = wallet(uid);
        if (amount < 0 || wallet.diamonds < amount) {
            return false;
        }
        wallet.diamonds -= amount;
        return true;
    }

    /** Whether a purchase of the user's was credited. */
    private synchronized boolean paying(long uid) {
        return orders.values().stream().anyMatch(order -> order.uid == uid && order.paid);
    }

    /** The per-minute price of a video or a voice call, as the charge info tells it. */
    public synchronized long callPrice(boolean video) {
        return video ? videoPrice : voicePrice;
    }

    /** Gives the user diamonds (what an operator's grant does). */
    public synchronized void grantDiamonds(long uid, long amount) {
        wallet(uid).diamonds += amount;
    }

    /** The clock "today" is read from (check-ins, reward-ad days, VIP time). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Ad configuration: the config of one kind of GetNewAds (native, jili, chaping). */
    public synchronized void setNewAds(String kind, JsonObject config) {
        newAds.add(kind, config);
    }

    /** Ad configuration: one slot of GetAds (banners a page or screen shows by slot id). */
    public synchronized void addAdSlot(int id, String type, String adId) {
        adSlots.add(adKind(id, type, adId));
    }

    /** How many diamonds one reward-ad view grants and how many views a day are rewarded. */
    public synchronized void setAdReward(int diamonds, int dailyLimit) {
        adRewardDiamonds = diamonds;
        adRewardDailyLimit = dailyLimit;
    }

    /** How many reward-ad views a day are rewarded. */
    public synchronized int adRewardDailyLimit() {
        return adRewardDailyLimit;
    }

    /** The chance that a turn of the turntable wins. */
    public synchronized void setDrawWinChance(double chance) {
        drawWinChance = chance;
    }

    /** The user was offered today's check-in already (on another device): home offers it no more today. */
    public synchronized void checkInOffered(long uid) {
        wallet(uid).alertedDay = today();
    }

    // ---- endpoints ----

    private long now() {
        return clock.millis() / 1000;
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    private synchronized Wallet wallet(long uid) {
        return wallets.computeIfAbsent(uid, k -> new Wallet());
    }

    private Wallet wallet(Backend.Call call) {
        return wallet(call.uid());
    }

    /**
     * A turn of the turntable: the day's free draw, else DRAW_DIAMONDS; a win adds a free video
     * minute.
     */
    private synchronized JsonElement drawVideo(Backend.Call call) {
        Wallet wallet = wallet(call);
        if (freeDraws(wallet) == 0 && !spendDiamonds(call.uid(), DRAW_DIAMONDS)) {
            throw new Backend.ApiException(CODE_DRAW_NO_DIAMONDS, "not enough diamonds");
        }
        if (!today().equals(wallet.drawDay)) {
            wallet.drawDay = today();
            wallet.draws = 0;
        }
        wallet.draws++;
        int won = random.nextDouble() < drawWinChance ? 1 : 0;
        wallet.freeVideoTimes += won;
        return drawInfo(wallet, won);
    }

    private int freeDraws(Wallet wallet) {
        return today().equals(wallet.drawDay) ? Math.max(0, FREE_DRAWS - wallet.draws) : FREE_DRAWS;
    }

    private synchronized JsonObject drawInfo(Wallet wallet, int won) {
        JsonObject info = new JsonObject();
        info.addProperty("free_draw_times", freeDraws(wallet));
        info.addProperty("draw_diamond", DRAW_DIAMONDS);
        info.addProperty("win_free_video_times", won);
        info.addProperty("free_video_times", wallet.freeVideoTimes);
        return info;
    }

    private Product product(String id) {
        Product product = products.get((int) Double.parseDouble(id));
        if (product == null) {
            throw new Backend.ApiException(1003, "no product " + id);
        }
        return product;
    }

    /** The catalogue's first VIP product, as the pay center answers it (the lure's offer). */
    JsonObject vipProduct() {
        return products.values().stream().filter(p -> p.vipDays > 0).findFirst().map(this::productJson).orElse(null);
    }

    private synchronized JsonObject vipAndDiamond(Wallet wallet) {
        JsonObject data = new JsonObject();
        data.addProperty("is_vip", wallet.vipExpire > now() ? 1 : 0);
        data.addProperty("vip_expire_time", wallet.vipExpire);
        data.addProperty("diamond", wallet.diamonds);
        data.addProperty("is_notice_buy_vip", wallet.vipExpire > now() ? 0 : 1);
        data.addProperty("free_video_times", wallet.freeVideoTimes);
        return data;
    }

    private JsonObject productJson(Product p) {
        JsonObject json = new JsonObject();
        json.addProperty("id", p.id);
        json.addProperty("is_renew", p.isRenew);
        json.addProperty("google_product_id", p.googleProductId);
        json.addProperty("google_sub_product_id", p.googleSubProductId);
        json.addProperty("name", p.name);
        json.addProperty("origin_price", p.originPrice);
        json.addProperty("real_price", p.realPrice);
        json.addProperty("diamond", p.diamond);
        json.addProperty("display_country_price", String.format("$%.2f", p.realPrice));
        json.addProperty("match_times", p.matchTimes);
        json.addProperty("display_country_origin_price", String.format("$%.2f", p.originPrice));
        return json;
    }

    private JsonElement productList(Backend.Call call) {
        int from = (int) call.number("from", 0);
        JsonArray list = new JsonArray();
        for (Product p : products.values()) {
            boolean diamonds = p.diamond > 0 && p.from == 0;
            if (from == 69 ? p.from == 69 : diamonds) {
                list.add(productJson(p));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private JsonElement payChannels(Backend.Call call) {
        Product product = product(call.required("product_id"));
        JsonArray channels = new JsonArray();
        channels.add(channel("Google Pay", 0, "google", 1, 0));
        // Coda pays through a web page: only products bought once (not subscriptions).
        if (product.isRenew == 0) {
            channels.add(channel("Coda", 1, "coda", 2, product.diamond / 10));
        }
        JsonObject data = new JsonObject();
        data.addProperty("last_success_channel", 0);
        data.addProperty("google_gift_diamond", 0);
        data.add("channel_list", channels);
        return data;
    }

    private static JsonObject channel(String name, int payChannel, String realChannel, int payType, int giftDiamond) {
        JsonObject channel = new JsonObject();
        channel.addProperty("name", name);
        channel.addProperty("icon", "");
        channel.addProperty("pay_channel", payChannel);
        channel.addProperty("real_channel", realChannel);
        channel.addProperty("pay_type", payType);
        channel.addProperty("currency", "USD");
        channel.addProperty("countryCode", "");
        channel.addProperty("language", "en");
        channel.addProperty("version", 1);
        channel.addProperty("gift_diamond", giftDiamond);
        return channel;
    }

    private synchronized JsonElement createOrder(Backend.Call call) {
        long uid = call.uid();
        Product product = product(call.required("product_id"));
        int payType = (int) call.number("pay_type", 1);
        String orderId = "GPA" + uid + "-" + (++orderSeq);
        orders.put(orderId, new Order(orderId, uid, product));
        JsonObject data = new JsonObject();
        data.addProperty("txn_id", "txn-" + orderSeq);
        data.addProperty("order_id", orderId);
        // Only web channels pay on a page; a Google order is paid in the app.
        data.addProperty("h5_url", payType == 1 ? "" : "/xchat.paycenter/payCenterApiH5/codaPay?order_id=" + orderId);
        data.addProperty("pay_type", payType);
        return data;
    }

    /**
     * Credits a Google purchase: the order must be this user's and unpaid, the purchase data must
     * name a purchase the billing stand-in made for the order's product, and each purchase token
     * is credited once. Answers the user's VIP and diamonds.
     */
    private synchronized JsonElement googlePay(Backend.Call call) {
        long uid = call.uid();
        Order order = orders.get(call.required("order_id"));
        JsonObject purchaseData;
        try {
            purchaseData = JsonParser.parseString(call.required("purchase_data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Backend.ApiException(CODE_PURCHASE_INVALID, "purchase data unreadable");
        }
        String token = purchaseData.has("purchaseToken") ? purchaseData.get("purchaseToken").getAsString() : "";
        Purchase purchase = BillingClient.findPurchase(token);
        if (order == null || order.uid != uid || purchase == null
                || !purchase.getSkus().contains(order.product.sku())
                || !purchase.getSignature().equals(call.required("purchase_signature"))) {
            throw new Backend.ApiException(CODE_PURCHASE_INVALID, "purchase does not verify");
        }
        Wallet wallet = wallet(uid);
        if (creditedTokens.add(token) && !order.paid) {
            order.paid = true;
            wallet.diamonds += order.product.diamond;
            if (order.product.vipDays > 0) {
                wallet.vipExpire = Math.max(wallet.vipExpire, now()) + order.product.vipDays * DAY_SECONDS;
            }
        }
        return vipAndDiamond(wallet);
    }

    /**
     * What a chat message from one user to another costs: nothing when the sender is a VIP or a
     * host, or has the other as a friend; else the message price.
     */
    private long messagePrice(Backend backend, long from, long to) {
        JsonElement identity = backend.account.user(from).get("identity");
        boolean free = identity != null && (identity.getAsInt() & AccountApi.HOST) != 0 || backend.contacts.adds(from, to);
        synchronized (this) {
            return free || wallet(from).vipExpire > now() ? 0 : messagePrice;
        }
    }

    /**
     * A chat message between two users: its price (messagePrice) is taken from the sender; false,
     * and nothing taken, when their diamonds are short.
     */
    private boolean chargeMessage(Backend backend, String fromRyId, String toRyId, String kind) {
        Long from = backend.account.userOfRyId(fromRyId);
        Long to = backend.account.userOfRyId(toRyId);
        if (from == null || to == null || !PRICED_MESSAGES.contains(kind)) {
            return true;
        }
        return spendDiamonds(from, messagePrice(backend, from, to));
    }

    /** The prices of a chat with to_user_id (a message's for this pair), the asker's diamonds and VIP. */
    private JsonElement chargeInfo(Backend backend, Backend.Call call) {
        long price = messagePrice(backend, call.uid(), call.number("to_user_id", 0));
        Wallet wallet = wallet(call);
        synchronized (this) {
            JsonObject data = new JsonObject();
            data.addProperty("normal_message_charge_num", price);
            data.addProperty("voice_charge_num", voicePrice);
            data.addProperty("video_charge_num", videoPrice);
            data.addProperty("diamond", wallet.diamonds);
            data.addProperty("is_vip", wallet.vipExpire > now() ? 1 : 0);
            data.addProperty("free_message_count", 0);
            data.addProperty("day_max_display_vip", 0);
            return data;
        }
    }

    private synchronized JsonElement sendGift(Backend.Call call) {
        long uid = call.uid();
        long to = call.number("to_user_id", 0);
        JsonObject gift = gifts.get((int) call.number("gift_id", 0));
        int num = (int) call.number("num", 1);
        if (gift == null || to <= 0 || to == uid || num <= 0) {
            throw new Backend.ApiException(1001, "bad gift request");
        }
        if (!spendDiamonds(uid, (long) gift.get("price").getAsInt() * num)) {
            throw new Backend.ApiException(CODE_NOT_ENOUGH_DIAMONDS, "not enough diamonds");
        }
        wallet(to).receivedGifts.merge(gift.get("id").getAsInt(), num, Integer::sum);
        JsonObject data = new JsonObject();
        data.addProperty("diamond", wallet(uid).diamonds);
        return data;
    }

    private synchronized JsonElement giftStat(Backend.Call call) {
        call.uid();
        Wallet wallet = wallet(call.number("slave_id", 0));
        JsonArray stat = new JsonArray();
        for (Map.Entry<Integer, Integer> e : wallet.receivedGifts.entrySet()) {
            JsonObject gift = gifts.get(e.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("id", e.getKey());
            item.addProperty("name", gift.get("name").getAsString());
            item.addProperty("icon", gift.get("icon").getAsString());
            item.addProperty("num", e.getValue());
            stat.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("gift_stat", stat);
        return data;
    }

    /** Today's place in the seven-day run: the day after the last check-in, or 0 after a gap. */
    private int checkInIndex(Wallet wallet) {
        LocalDate today = today();
        if (wallet.checkInDay == null) {
            return 0;
        }
        if (wallet.checkInDay.equals(today)) {
            return wallet.checkInIndex;
        }
        if (wallet.checkInDay.plusDays(1).equals(today)) {
            return (wallet.checkInIndex + 1) % CHECK_IN_DIAMONDS.length;
        }
        return 0;
    }

    private synchronized JsonObject checkInInfo(Wallet wallet) {
        LocalDate today = today();
        int index = checkInIndex(wallet);
        boolean doneToday = today.equals(wallet.checkInDay);
        JsonArray list = new JsonArray();
        for (int i = 0; i < CHECK_IN_DIAMONDS.length; i++) {
            JsonObject reward = new JsonObject();
            reward.addProperty("title", "Day " + (i + 1));
            reward.addProperty("icon", "asset:///pay/diamond.png");
            reward.addProperty("reward_title", CHECK_IN_DIAMONDS[i] + " diamonds");
            reward.addProperty("reward_icon", "asset:///pay/diamond.png");
            reward.addProperty("value", CHECK_IN_DIAMONDS[i]);
            reward.addProperty("type", 1);
            JsonObject task = new JsonObject();
            task.addProperty("sub_key", "check_in_" + (i + 1));
            task.addProperty("sub_title", "Day " + (i + 1));
            task.addProperty("status", i < index || (i == index && doneToday) ? 1 : 0);
            task.add("reward", reward);
            list.add(task);
        }
        JsonObject info = new JsonObject();
        info.addProperty("key", "check_in");
        info.addProperty("is_alert", today.equals(wallet.alertedDay) ? 1 : 0);
        info.addProperty("detail_title", "Daily check-in");
        info.addProperty("detail_sub_title", "Check in 7 days in a row for more diamonds");
        info.addProperty("index", index);
        info.add("sub_task_list", list);
        JsonObject data = new JsonObject();
        data.add("task_info", info);
        return data;
    }

    private synchronized JsonElement checkInAlerted(Backend.Call call) {
        wallet(call).alertedDay = today();
        return new JsonObject();
    }

    private synchronized JsonElement checkIn(Backend.Call call) {
        Wallet wallet = wallet(call);
        LocalDate today = today();
        if (today.equals(wallet.checkInDay)) {
            throw new Backend.ApiException(CODE_ALREADY_CHECKED_IN, "already checked in today");
        }
        int index = checkInIndex(wallet);
        wallet.checkInIndex = index;
        wallet.checkInDay = today;
        wallet.diamonds += CHECK_IN_DIAMONDS[index];
        return checkInInfo(wallet);
    }

    private synchronized JsonElement adReward(Backend.Call call) {
        Wallet wallet = wallet(call);
        call.required("ad_id");
        call.required("ad_key");
        LocalDate today = today();
        if (!today.equals(wallet.adDay)) {
            wallet.adDay = today;
            wallet.adViews = 0;
        }
        if (wallet.adViews >= adRewardDailyLimit) {
            throw new Backend.ApiException(CODE_AD_REWARD_LIMIT, "today's reward videos are used up");
        }
        wallet.adViews++;
        wallet.diamonds += adRewardDiamonds;
        JsonObject data = new JsonObject();
        data.addProperty("show_message", "+" + adRewardDiamonds + " diamonds");
        data.addProperty("show_url", "asset:///pay/diamond.png");
        return data;
    }
}
