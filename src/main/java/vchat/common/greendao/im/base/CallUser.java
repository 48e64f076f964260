/*
 * Parcelable record of a user in a call: phone, numeric id, nickname, avatar, video and activity
 * flags, group mark name and IM id. Parcel reads are positional, so writeToParcel and the Parcel
 * constructor must keep listing the same fields in the same order. CREATOR rebuilds instances
 * through that constructor.
 */
package vchat.common.greendao.im.base;

import android.os.Parcel;
import android.os.Parcelable;

public class CallUser implements Parcelable {
    public String telephone;
    public long user_id;
    public String nickname;
    public String avatar;
    public int pre_video;
    public String group_mark_name;
    public boolean is_active;
    public String other_remark_for_me;
    public String ry_id;//融云id

    public CallUser() {

    }

    /**
     * Sets only the four identity fields; the rest keep their defaults.
     */
    public CallUser(String telephone, long user_id, String nickname, String avatar) {
        this.telephone = telephone;
        this.user_id = user_id;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.telephone);
        dest.writeLong(this.user_id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeInt(this.pre_video);
        dest.writeString(this.group_mark_name);
        // The boolean travels as one byte, 1 for true and 0 for false; on reading, any non-zero
        // byte counts as true.
        dest.writeByte(this.is_active ? (byte) 1 : (byte) 0);
        dest.writeString(this.ry_id);
    }

    /**
     * Must read in exactly the order writeToParcel writes, or every later field is shifted.
     */
    protected CallUser(Parcel in) {
        this.telephone = in.readString();
        this.user_id = in.readLong();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.pre_video = in.readInt();
        this.group_mark_name = in.readString();
        this.is_active = in.readByte() != 0;
        this.ry_id = in.readString();
    }

    public static final Parcelable.Creator<CallUser> CREATOR = new Parcelable.Creator<CallUser>() {
        @Override
        public CallUser createFromParcel(Parcel source) {
            return new CallUser(source);
        }

        @Override
        public CallUser[] newArray(int size) {
            return new CallUser[size];
        }
    };
}
