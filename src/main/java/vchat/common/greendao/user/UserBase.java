/*
 * Holds one chat user's profile as Gson fills it from JSON (field names from @SerializedName), and
 * passes it between Android components through Parcelable. The relation bit mask drives the friend
 * and block checks. Display names fall back from remark to nickname to a config or resource
 * default. compareTo orders users for a contact list by that displayed name, one leading character
 * at a time, with characters CharUtil rejects grouped under "#" after letters. equals and hashCode
 * cover every profile field except updateTime, so two copies that differ only in local update time
 * are equal.
 */
package vchat.common.greendao.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.DensityUtil;

import java.util.Objects;

import vchat.common.R;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.util.CharUtil;

public class UserBase implements Comparable<UserBase>, Parcelable {
    /**
     * Screen width from DensityUtil divided by four, read once at class load; getThumbnailAvatar
     * uses it as the resize height.
     */
    private static final int AVATAR_WIDTH = DensityUtil.getScreenWidth() / 4;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("global_id")
    private String globalId;
    @SerializedName("ry_id")
    private String ryId;

    /**
     * These flags are separate bits OR-ed together in relation: owner-friend 1, other-friend 2,
     * owner-block 4, other-block 8, so a mutual friendship is 3.
     */
    public static final int RelationNone = 0;                                 //不是朋友
    public static final int RelationOtherFriend = 0x01 << 1;    //对方是自己的朋友
    public static final int RelationOwnerFriend = 0x01;     //自己是对方的朋友
    public static final int RelationOwnerBlock = 0x01 << 2;  //屏蔽对方的消息
    public static final int RelationOtherBlock = 0x01 << 3; //被对方屏蔽消息

    //用户关系 RelationOwnerFriend+RelationOtherFriend =完全好友
    @Nullable
    @SerializedName("weight")
    private int relation;
    @Nullable
    @SerializedName("nickname")
    private String nickname;
    @Nullable
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("sex")
    private int sex = 0;
    @Nullable
    @SerializedName("remark")
    private String remark; //备注
    @Nullable
    @SerializedName("remarked")
    private String remarked;
    @SerializedName("is_vip")
    private int vip = 0;

    @SerializedName("level")
    private int level;

    //本地更新时间
    private long updateTime = System.currentTimeMillis();

    /**
     * Sets every field directly with no defaults applied; fromUser(User) uses it to copy a stored
     * user field by field.
     */
    public UserBase(long userId, String globalId, String ryId, int level, int relation, String nickname, String avatar, int sex, String remark, String remarked, int vip, long updateTime) {
        this.userId = userId;
        this.globalId = globalId;
        this.ryId = ryId;
        this.level = level;
        this.relation = relation;
        this.nickname = nickname;
        this.avatar = avatar;
        this.sex = sex;
        this.remark = remark;
        this.remarked = remarked;
        this.vip = vip;
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the output is the class name and hash, not the profile
        // fields.
        return super.toString();
    }

    /**
     * Copies only id, nickname, avatar and ryId. Relation, sex, vip and level stay 0, the other
     * strings stay null, and updateTime is the moment of creation.
     */
    public static UserBase fromUser(UserInfo info) {
        UserBase user = new UserBase();
        user.userId = info.userId;
        user.nickname = info.nickname;
        user.avatar = info.avatar;
        user.ryId = info.ryId;
        return user;
    }

    public static UserBase fromUser(User user) {
        return new UserBase(user.getUserId(), user.getGlobalId(), user.getRyId(), user.getLevel(),
                user.getRelation(), user.getNickname(), user.getAvatar(),
                user.getSex(), user.getRemark(), user.getRemarked(),
                user.getVip(), user.getUpdateTime());
    }

    public static boolean isFriend(int rela) {
        // Needs both bit 1 and bit 2; e.g. relation 3 or 7 gives true, while 2 alone gives false.
        return (rela & RelationOwnerFriend) != 0 && (rela & RelationOtherFriend) != 0;
    }

    public static boolean isOwnerFriend(int rela) {
        // Tests only bit 2 (RelationOtherFriend), so relation 2 gives true and relation 1 gives
        // false.
        return (rela & RelationOtherFriend) != 0;
    }

    public static boolean isBlock(int rela) {
        // Tests only bit 8 (RelationOtherBlock); the owner-block bit 4 does not count here.
        return (rela & RelationOtherBlock) != 0;
    }

    public boolean isFriend() {
        return isFriend(relation);
    }

    public boolean isOwnerFriend() {
        return isOwnerFriend(relation);
    }

    public boolean isBlock() {
        return isBlock(relation);
    }

    public boolean isVip() {
        // Only the value 1 counts as VIP; any other number, including 2, gives false.
        return vip == 1;
    }

    private String getDefaultNickname() {
        // Prefers the server config default and falls back to the app string resource when that is
        // null or empty.
        String defaultName = ConfigManager.getInstance().getConfigInfo()
                .commonConfig.defaultNickname;
        if (TextUtils.isEmpty(defaultName)) {
            defaultName = KlCore.getAppContext().getResources().getString(R.string.common_default_show_name);
        }
        // Ids above 1000 have at least four digits, so the last four are appended. E.g. id 1234567
        // with default "User" gives "User4567"; ids up to 1000 get the bare default.
        if (userId > 1000) {
            String src = String.valueOf(userId);
            defaultName = defaultName + src.substring(src.length() -  4);
        }

        return  defaultName;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * @return 对好友的备注名字, 如果对方没有备注, 使用昵称 , 都没有, 使用默认名字
     */
    public String getShowRemarkName() {
        // Remark wins over nickname, and an empty string counts as missing just like null.
        return !TextUtils.isEmpty(remark) ? remark : (!TextUtils.isEmpty(nickname) ? nickname : getDefaultNickname());
    }

    public String getContactItemBottomShow(){
        return getShowNickname();
    }

    public String getGlobalId() {
        return globalId;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRelation() {
        return relation;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarked() {
        return remarked;
    }

    public String getRyId() {
        return ryId;
    }

    public int getSex() {
        return sex;
    }

    /**
     * @return 用户昵称
     */
    public String getShowNickname() {
        return !TextUtils.isEmpty(nickname) ? nickname : getDefaultNickname();
    }

    public String getThumbnailAvatar() {
        // Appends a resize query that sets the height to AVATAR_WIDTH, e.g. h_270 on a 1080-wide
        // screen; a null or empty avatar is returned unchanged.
        return !TextUtils.isEmpty(avatar) ? avatar + "?x-oss-process=image/resize,h_" + AVATAR_WIDTH : avatar;
    }

    public String getTelephone() {
        return "";
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUserId() {
        return userId;
    }

    public int getVip() {
        return vip;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarked(String remarked) {
        this.remarked = remarked;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getFirstName() {
        // Takes the first character of the displayed name; any character CharUtil.isValidName
        // rejects becomes "#" so these all sort together.
        String firstName = getShowRemarkName().substring(0, 1);
        return (!CharUtil.isValidName(firstName)) ? "#" : firstName;
    }

    public String getFirstName(String name) {
        // Returns null for an empty name. contactCompare checks for emptiness before calling
        // through here, so it never reaches that null.
        if (name.length() > 0) {
            String firstName = name.substring(0, 1);
            return (!CharUtil.isValidName(firstName)) ? "#" : firstName;
        }
        return null;
    }

    public String getFirstEnglishName() {
        String firstName = getFirstName();
        // Upper-casing makes the first letter case-insensitive, so "amy" and "Amy" both give "A".
        return firstName.toUpperCase().substring(0, 1);
    }

    public String getFirstEnglishName(String name) {
        String firstName = getFirstName(name);
        return firstName.toUpperCase().substring(0, 1);
    }

    /**
     * An empty name sorts before a non-empty one. Equal upper-cased first characters recurse on
     * the rest, a lone "#" sorts after letters, and otherwise the two characters compare by
     * String.compareTo. E.g. "bob" vs "Ben": B equals B, so it recurses on "ob" vs "en", and O
     * after E gives a positive result.
     */
    private int contactCompare(String str1, String str2) {
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return 0;
        }
        if (TextUtils.isEmpty(str1)) {
            return -1;
        } else if (TextUtils.isEmpty(str2)) {
            return 1;
        }

        String first1 = getFirstEnglishName(str1);
        String first2 = getFirstEnglishName(str2);

        // Two "#" characters also count as equal here, so the next characters decide.
        if (first1.equals(first2)) {
            return contactCompare(str1.substring(1), str2.substring(1));
        } else if (first1.startsWith("#") ^ first2.startsWith("#")) {
            return first1.startsWith("#") ? 1 : -1;
        }

        String sub1 = first1.substring(0, 1);
        String sub2 = first2.substring(0, 1);
        return sub1.compareTo(sub2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are read back by position, so this order must match the Parcel constructor
        // exactly; updateTime comes before vip and level in both.
        dest.writeLong(this.userId);
        dest.writeString(this.globalId);
        dest.writeString(this.ryId);
        dest.writeInt(this.relation);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeInt(this.sex);
        dest.writeString(this.remark);
        dest.writeString(this.remarked);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.vip);
        dest.writeInt(this.level);

    }

    /**
     * Used by fromUser(UserInfo); every field keeps its declared default.
     */
    public UserBase() {
    }

    protected UserBase(Parcel in) {
        this.userId = in.readLong();
        this.globalId = in.readString();
        this.ryId = in.readString();
        this.relation = in.readInt();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.sex = in.readInt();
        this.remark = in.readString();
        this.remarked = in.readString();
        this.updateTime = in.readLong();
        this.vip = in.readInt();
        this.level = in.readInt();
    }

    public static final Parcelable.Creator<UserBase> CREATOR = new Parcelable.Creator<UserBase>() {
        @Override
        public UserBase createFromParcel(Parcel source) {
            return new UserBase(source);
        }

        @Override
        public UserBase[] newArray(int size) {
            return new UserBase[size];
        }
    };

    @Override
    public int compareTo(UserBase o) {
        // Sorts by the same remark, nickname and default chain the list shows, so the order
        // matches what the user sees.
        return contactCompare(getShowRemarkName(), o.getShowRemarkName());
    }

    @Override
    public int hashCode() {
        // updateTime is left out here and in equals, which keeps the two consistent.
        return Objects.hash(userId, globalId, ryId, level, relation, nickname, avatar, sex, remark, vip, remarked);
    }

    @Override
    public boolean equals( Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        UserBase userBase = (UserBase) o;
        return userId == userBase.userId &&
                relation == userBase.relation &&
                sex == userBase.sex && Objects.equals(globalId, userBase.globalId) &&
                Objects.equals(ryId, userBase.ryId) &&
                Objects.equals(nickname, userBase.nickname) &&
                Objects.equals(avatar, userBase.avatar)
                && Objects.equals(remark, userBase.remark) &&
                Objects.equals(vip, userBase.vip) &&
                Objects.equals(remarked, userBase.remarked) &&
                Objects.equals(level, userBase.level);
    }
}
