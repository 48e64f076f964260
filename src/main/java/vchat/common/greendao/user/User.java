/*
 * Extends UserBase with profile fields bound from JSON and keeps static lookups of built-in users.
 * A helper account is created once at class load and placed in two maps, one keyed by user id and
 * one by ryId. The lookup methods first match the signed-in user, whom createOwner rebuilds from
 * UserManager on every call, and only then read those maps. Age is derived from the birthday
 * string in the constructor and again in afterJsonBind. setUserBase merges the shared base fields
 * from another record of the same user.
 */
package vchat.common.greendao.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.DateUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import vchat.common.R;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;

/**
 * 本地用户信息表
 */
public class User extends UserBase {

    /**
     * Built while the class loads, so KlCore must already hold the application context and the
     * string resource must resolve. The static block below registers it in both caches.
     */
    private static User sHelper = new User(10086, "", "10086", 3,
            KlCore.getAppContext().getString(R.string.assistant),
            "https://cdn.example/images/assistant.png", "",
            0, "", "", System.currentTimeMillis(),
            -1, "", "", "", new UserBg[]{}, "10086", null, 0, null,
            null, 0, 0);

    /**
     * Only the helper is ever put here; the signed-in user is never stored but rebuilt on demand.
     */
    private static Map<Long, User> uidCache = new HashMap<>();
    private static Map<String, User> ryidCache = new HashMap<>();

    static {
        uidCache.put(sHelper.getUserId(), sHelper);
        ryidCache.put(sHelper.getRyId(), sHelper);
    }

    @SerializedName("multilingual")
    public int[] multilingual;
    @SerializedName("nick_id")
    private String nick_id;
    @SerializedName("user_interests")
    private Integer[] interests;
    @SerializedName("chat_tags")
    private UserChatTag[] userChatTags;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("profile")
    private String sign;
    @SerializedName("region")
    public int region;
    @SerializedName("country_code")
    private String country_code;
    @SerializedName("telephone")
    private String telephone;
    /**
     * 民族
     */
    @SerializedName("nation")
    public int nation;
    @SerializedName("is_online")
    private int isOnline;
    /**
     * 首页背景
     */
    @SerializedName("home_background")
    public int home_background = 0;
    /**
     * 资料排序
     */
    @SerializedName("profile_order")
    public String profile_order = "";

    /**
     * 生日，时间戳
     */
    private long birthdayTime;
    @SerializedName("background")
    private UserBg[] background_img;

    /**
     * Runs the shorter constructor first and then sets the online flag, which that constructor
     * leaves at 0.
     */
    public User(long userId, String globalId, String ryId, int relation, String nickname, String avatar, String telephone, int sex, String profile, String baseSign, long updateTime, int region,
                String birthday, String country_code, String sign,
                UserBg[] background_img, String nick_id, int[] multilingual, int nation, Integer[] interests, UserChatTag[] userChatTags, int vip, int level, int isOnline) {
        this(userId, globalId, ryId, relation, nickname, avatar, telephone, sex, profile, baseSign, updateTime, region,
                birthday, country_code, sign,
                background_img, nick_id, multilingual, nation, interests, userChatTags, vip, level);
        this.isOnline = isOnline;
    }

    public User(long userId, String globalId, String ryId, int relation, String nickname, String avatar, String telephone, int sex, String profile, String baseSign, long updateTime, int region,
                String birthday, String country_code, String sign,
                UserBg[] background_img, String nick_id, int[] multilingual, int nation, Integer[] interests, UserChatTag[] userChatTags, int vip, int level) {
        // Passes level and vip in the order the base constructor expects, which differs from this
        // parameter list.
        super(userId, globalId, ryId, level, relation, nickname, avatar, sex, profile, baseSign, vip, updateTime);
        this.region = region;
        this.birthday = birthday;
        this.country_code = country_code;
        this.sign = sign;
        this.background_img = background_img;
        this.nick_id = nick_id;

        this.telephone = telephone;
        this.nation = nation;
        this.multilingual = multilingual;
        this.interests = interests;
        // Age is derived here from the birthday given to the constructor.
        age = DateUtil.getAgeFromBirthday(birthday);
        this.userChatTags = userChatTags;
    }

    /**
     * Takes every value from the current UserInfo, with relation fixed at 3 and an empty global
     * id, profile and base sign. The multilingual array is copied, so later changes to the
     * returned user do not reach UserInfo. The interest and tag arrays are passed on as they are.
     */
    public static User createOwner() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        long userId = userInfo.userId;
        String rongCloudId = userInfo.ryId;
        String nickName = userInfo.nickname;
        String avatar = userInfo.avatar;
        String telephone = userInfo.telephone;
        int sex = userInfo.sex;
        long updateTime = userInfo.getTime();
        int region = userInfo.region;
        String birthday = userInfo.birthday;
        String country_code = userInfo.countryCode;
        String signature = userInfo.profile;
        UserBg[] backgrounds = userInfo.background_img;
        String nickId = userInfo.nickId;
        int[] multilingual = null;
        if (userInfo.multilingual != null) {
            multilingual = Arrays.copyOf(userInfo.multilingual, userInfo.multilingual.length);
        }
        User user = new User(userId, "", rongCloudId, 3, nickName, avatar, telephone, sex, "", "", updateTime, region,
                birthday, country_code, signature, backgrounds, nickId, multilingual, userInfo.nation, userInfo.userInterests, userInfo.userChatTags, userInfo.is_vip, userInfo.getLevel());
        return user;
    }

    /**
     * Returns a new map on each call, so callers can add to it without touching ryidCache. The
     * owner is added only when its userId is non-zero; with userId 0 the map holds the helper
     * alone.
     */
    public static Map<String, User> createRongyunSystemUsersCache() {
        Map<String, User> cache = new HashMap<>();
        cache.putAll(ryidCache);
        User owner = User.createOwner();
        if (owner.getUserId() != 0) {
            cache.put(owner.getRyId(), owner);
        }
        return cache;
    }

    /**
     * Works like createRongyunSystemUsersCache but is keyed by user id, and likewise leaves
     * uidCache untouched.
     */
    public static Map<Long, User> createSystemUsersCache() {
        Map<Long, User> cache = new HashMap<>();
        cache.putAll(uidCache);
        User owner = User.createOwner();
        if (owner.getUserId() != 0) {
            cache.put(owner.getUserId(), owner);
        }
        return cache;
    }

    private static String defaultSign = null;

    /**
     * Loads the resource string on first use and reuses it on later calls.
     */
    private static String getDefaultSign() {
        if (defaultSign != null) return defaultSign;
        else {
            defaultSign = KlCore.getAppContext().getString(R.string.default_sign);
        }
        return defaultSign;
    }

    public static User getHelper() {
        return sHelper;
    }

    /**
     * ryId must not be null, because equals is called on it. The signed-in user takes precedence
     * over the cache and comes back as a fresh object; any other id gives the cached helper or
     * null.
     */
    @Nullable
    public static User getSystemUserByRyId(String ryId) {
        String selfId = UserManager.getInstance().getUserInfo().ryId;
        if (ryId.equals(selfId)) {
            return createOwner();
        }
        return ryidCache.get(ryId);
    }

    /**
     * Checks the signed-in id first, so a match always yields a new owner object; otherwise it
     * returns the cached helper or null.
     */
    @Nullable
    public static User getSystemUserByUid(long userId) {
        long selfId = UserManager.getInstance().getUserInfo().userId;
        if (userId == selfId) {
            return createOwner();
        }
        return uidCache.get(userId);
    }

    /**
     * 由生日算出的年龄
     */
    private Integer age;

    /**
     * 解析生日
     */
    public void afterJsonBind() {
        // Age is derived only in the constructor, so a User whose fields were filled by JSON
        // binding has no age until this is called.
        age = DateUtil.getAgeFromBirthday(birthday);
    }

    /**
     * 由生日算出的年龄
     */
    public Integer getAge() {
        return age;
    }


    public UserBg[] getBackground_img() {
        return background_img;
    }

    public String getBirthday() {
        return birthday;
    }

    public long getBirthdayTime() {
        return birthdayTime;
    }

    public String getCountry_code() {
        return country_code;
    }

    public Integer[] getInterests() {
        return interests;
    }

    @SerializedName("live_status")
    private int liveStatus;

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getNick_id() {
        return this.nick_id;
    }

    public int getRegion() {
        return this.region;
    }

    public String getSign() {
        return sign;
    }

    /**
     * A null or empty sign falls back to the default sign from resources.
     */
    public String getSignOrDefault() {
        if (TextUtils.isEmpty(sign)) {
            return getDefaultSign(); //没有签名时使用默认签名
        }
        return sign;
    }

    @Override
    public String getTelephone() {
        return this.telephone;
    }

    public UserChatTag[] getUserChatTags() {
        return userChatTags;
    }

    public boolean isLive() {
        // Any non-zero status counts as live, whereas isOnline requires exactly 1.
        return liveStatus != 0;
    }

    public boolean isOnline() {
        return isOnline == 1;
    }

    public void setLiveStatus(int status) {
        this.liveStatus = status;
    }

    /**
     * Throws when the ids differ. Otherwise it overwrites the base fields with the other record's
     * values and leaves the fields declared in User unchanged.
     */
    public void setUserBase(UserBase userBase) {
        if (userBase.getUserId() != getUserId())
            throw new RuntimeException("不是同一个人，不能合并");
        setUserId(userBase.getUserId());
        setGlobalId(userBase.getGlobalId());
        setRyId(userBase.getRyId());
        setRelation(userBase.getRelation());
        setNickname(userBase.getNickname());
        setAvatar(userBase.getAvatar());
        setSex(userBase.getSex());
        setUpdateTime(userBase.getUpdateTime());
        setRemark(userBase.getRemark());
        setRemarked(userBase.getRemarked());
        setVip(userBase.getVip());
        setLevel(userBase.getLevel());
    }

}
