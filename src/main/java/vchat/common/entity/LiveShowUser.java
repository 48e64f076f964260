package vchat.common.entity;

import android.os.Parcelable;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBg;
import vchat.common.greendao.user.UserChatTag;

/**
 * User with two extra fields for display, flag and isBlur.
 */
public class LiveShowUser extends User implements Parcelable {

    /**
     * Neither flag nor isBlur has its own writeToParcel here, so they travel only as far as User's
     * parceling carries them.
     */
    String flag;
    boolean isBlur;

    /**
     * Passes every argument unchanged and in the same order to the User constructor; flag and
     * isBlur keep their defaults, null and false.
     */
    public LiveShowUser(long user_id, String nick_name, String avatar_url, int gender, String account_uid, String account_type, String facebook_link, int birthday, String country_code, String login_country_code, long diamond, int vip, String signature, String admin_id, String heart_beat_token, UserBg[] background, String platFormId, int[] birthUnit, int user_level, Integer[] base_ability, UserChatTag[] chatTag, int is_first_login, int isFirstRecharge) {
        super(user_id, nick_name, avatar_url, gender, account_uid, account_type, facebook_link, birthday, country_code, login_country_code, diamond, vip, signature, admin_id, heart_beat_token, background, platFormId, birthUnit, user_level, base_ability, chatTag, is_first_login,isFirstRecharge);
    }

    public String getFlag() {
        return flag;
    }

    public boolean isBlur() {
        return isBlur;
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
