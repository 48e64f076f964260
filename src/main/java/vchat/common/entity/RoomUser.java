/*
 * Models a voice-room participant as a UserBase extended with room state (on mic, speaking, room
 * owner, animation URLs) and JSON-mapped profile fields. Instances come from Gson binding, from
 * fromUser copying a User, or from a Parcel. Age is not taken as stored; getAge recomputes it from
 * the birthday string on every read. writeToParcel and the Parcel constructor must keep exactly
 * the same field order, after UserBase's own parcel data, or values shift when the object crosses
 * an Intent or process boundary.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.utils.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;

public class RoomUser extends UserBase implements Parcelable {

    /**
     * Boxed so that a missing age can be told apart from zero; the parcel code writes a presence
     * byte for it.
     */
    private Integer age;//年龄
    /**
     * Gson fills this from the JSON key "profile", not "sign".
     */
    @SerializedName("profile")
    private String sign;//签名

    //房间信息
    boolean isApproveUser;//是否是麦上用户 -- 默认是false
    boolean isSpeaking;//是否正在说话

    private long birthdayTime;
    @SerializedName("birthday")
    private String birthday;

    String header;
    private boolean isPlayAnimation;//是否播放动画 -- 默认是false
    private String resultImageUrl;
    private String animationUrl;
    boolean isheaderUser;//是否是房主 -- 默认是false

    //房间用户
    @SerializedName("type")
    private int type;
    @SerializedName("nick_id")
    private String nick_id;

    public RoomUser() {
    }


    /**
     * Passes each value through its setter, most of which belong to UserBase; the room-state flags
     * keep their false defaults.
     */
    public RoomUser(String sign, String birthday, long userId, String globalId, String ryId, int relation, String nickname, String avatar, int sex, String remark, String remarked, int vip, long updateTime, String nick_id) {
        setSign(sign);
        setBirthday(birthday);
        setUserId(userId);
        setGlobalId(globalId);
        setRyId(ryId);
        setRelation(relation);
        setNickname(nickname);
        setAvatar(avatar);
        setSex(sex);
        setRemark(remark);
        setRemarked(remarked);
        setVip(vip);
        setUpdateTime(updateTime);
        setNick_id(nick_id);
    }

    /**
     * Copies the fourteen profile values of a User one for one; no room state is carried over.
     */
    public static RoomUser fromUser(User user) {
        return new RoomUser(user.getSign(), user.getBirthday(), user.getUserId(), user.getGlobalId(), user.getRyId(), user.getRelation(), user.getNickname(), user.getAvatar(), user.getSex(), user.getRemark(), user.getRemarked(), user.getVip(), user.getUpdateTime(), user.getNick_id());
    }


    /** 根据生日来计算年龄 */
    public void afterJsonBind() {
        age = DateUtil.getAgeFromBirthday(birthday);
    }

    /**
     * Recomputes from birthday on every call, so a value given to setAge is overwritten the next
     * time the age is read.
     */
    public Integer getAge() {
        age = DateUtil.getAgeFromBirthday(birthday);
        return age;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public long getBirthdayTime() {
        return birthdayTime;
    }

    public String getHeader() {
        return header;
    }

    public String getNick_id() {
        return nick_id;
    }

    public String getResultImageUrl() {
        return resultImageUrl;
    }

    public String getSign() {
        return sign;
    }

    public int getType() {
        return type;
    }

    public boolean isApproveUser() {
        return isApproveUser;
    }

    public boolean isHeaderUser() {
        return isheaderUser;
    }

    public boolean isPlayAnimation() {
        return isPlayAnimation;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setApproveUser(boolean approveUser) {
        isApproveUser = approveUser;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setIsheaderUser(boolean isheaderUser) {
        this.isheaderUser = isheaderUser;
    }

    public void setNick_id(String nick_id) {
        this.nick_id = nick_id;
    }

    public void setPlayAnimation(boolean playAnimation) {
        isPlayAnimation = playAnimation;
    }

    public void setResultImageUrl(String resultImageUrl) {
        this.resultImageUrl = resultImageUrl;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // UserBase writes its fields first; the Parcel constructor calls super(in) first, so both
        // sides consume that shared prefix before this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sign);
        // Presence byte, then value: age 25 writes byte 1 and int 25, while null writes only byte
        // 0, and the reader checks that byte before it reads an int.
        if (this.age == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.age);
        }
        dest.writeByte(this.isApproveUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isheaderUser ? (byte) 1 : (byte) 0);
        dest.writeString(this.header);
        dest.writeByte(this.isSpeaking ? (byte) 1 : (byte) 0);
        dest.writeString(this.birthday);
        dest.writeString(this.nick_id);
        // Only the fields written here survive a round trip; isPlayAnimation, resultImageUrl,
        // animationUrl and birthdayTime come back at their defaults.
        dest.writeInt(this.type);
    }


    /**
     * Reads in the exact order writeToParcel writes; reordering either side shifts every later
     * value.
     */
    protected RoomUser(Parcel in) {
        super(in);
        this.sign = in.readString();
        if (in.readByte() == 0) {
            age = null;
        } else {
            this.age = in.readInt();
        }
        this.isApproveUser = in.readByte() != 0;
        this.isheaderUser = in.readByte() != 0;
        this.header = in.readString();
        this.isSpeaking = in.readByte() != 0;
        this.birthday = in.readString();
        this.nick_id = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android uses this to rebuild RoomUser instances and arrays of them from a Parcel.
     */
    public static final Creator<RoomUser> CREATOR = new Creator<RoomUser>() {
        @Override
        public RoomUser createFromParcel(Parcel source) {
            return new RoomUser(source);
        }

        @Override
        public RoomUser[] newArray(int size) {
            return new RoomUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    private final static DateFormat DATA_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
}
