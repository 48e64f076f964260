/*
 * Describes a chat contact (phone, nickname, avatar, group remark name, user id, pre_video, active
 * flag and ry_id) and can be passed through Android Parcels. obain builds one from a UserBase.
 * getShowRemarkName returns the nickname or, failing that, getDefaultNickname, which joins a
 * configured or resource default name with the last four digits of the user id.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.kevin.core.app.KlCore;

import vchat.common.R;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.ConfigManager;

public class ChatContractBean implements Parcelable {
    public String telephone;
    public String nickname;
    public String avatar;
    public String group_mark_name;
    public long user_id;
    public int pre_video;
    public boolean is_active;
    public String ry_id;

    public ChatContractBean() {
    }

    /**
     * Copies only nickname, avatar, user id and ry_id, and sets telephone to empty.
     * group_mark_name, pre_video and is_active keep their defaults (null, 0, false). A null
     * userBase throws a NullPointerException.
     */
    public static ChatContractBean obain(UserBase userBase) {
        ChatContractBean contractBean = new ChatContractBean();
        contractBean.telephone = "";
        contractBean.nickname = userBase.getNickname();
        contractBean.avatar = userBase.getAvatar();
        contractBean.user_id = userBase.getUserId();
        contractBean.ry_id = userBase.getRyId();
        return contractBean;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Uses ConfigManager's commonConfig.defaultNickname, or the common_default_show_name string
     * when that is null or empty. For user_id 1234567 the result is that name plus "4567". For
     * user_id 0, or an id of four or fewer characters such as 1234, only the name is returned.
     */
    public String getDefaultNickname() {
        String defaultNickName = ConfigManager.getInstance().getConfigInfo().commonConfig.defaultNickname;
        if (TextUtils.isEmpty(defaultNickName)) {
            defaultNickName = KlCore.getAppContext().getResources().getString(R.string.common_default_show_name);
        }
        String userId = String.valueOf(user_id);
        if (this.user_id != 0 && userId.length() > 4) {
            return defaultNickName + userId.substring(userId.length() - 4, userId.length());
        } else {
            return defaultNickName;
        }
    }

    public String getGroup_mark_name() {
        return group_mark_name;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPre_video() {
        return pre_video;
    }

    public String getRy_id() {
        return ry_id;
    }

    /**
     * A null or empty nickname falls back to the default name; group_mark_name is not consulted.
     */
    public String getShowRemarkName() {
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            return getDefaultNickname();
        }

    }

    public String getTelephone() {
        return telephone;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isIs_active() {
        return is_active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.telephone);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.group_mark_name);
        dest.writeLong(this.user_id);
        dest.writeInt(this.pre_video);
        dest.writeByte(this.is_active ? (byte) 1 : (byte) 0);
        dest.writeString(this.ry_id);
    }

    protected ChatContractBean(Parcel in) {
        this.telephone = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.group_mark_name = in.readString();
        this.user_id = in.readLong();
        this.pre_video = in.readInt();
        this.is_active = in.readByte() != 0;
        this.ry_id = in.readString();
    }

    public static final Creator<ChatContractBean> CREATOR = new Creator<ChatContractBean>() {
        @Override
        public ChatContractBean createFromParcel(Parcel source) {
            return new ChatContractBean(source);
        }

        @Override
        public ChatContractBean[] newArray(int size) {
            return new ChatContractBean[size];
        }
    };
}
