/*
 * A User with two extra fields, a flag string and a blur switch. The constructor leaves them at
 * null and false until setFlag or setBlur is called.
 */
package vchat.common.entity;

import android.os.Parcelable;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBg;
import vchat.common.greendao.user.UserChatTag;

public class LiveShowUser extends User implements Parcelable {

    String flag;
    boolean isBlur;

    /**
     * Passes all 23 values straight to the User constructor in the same order, so any change to
     * that parameter list must be mirrored here.
     */
    public LiveShowUser(long userId, String globalId, String ryId, int relation, String nickname, String avatar, String telephone, int sex, String profile, String baseSign, long updateTime, int region, String birthday, String country_code, String sign, UserBg[] background_img, String nick_id, int[] multilingual, int nation, Integer[] interests, UserChatTag[] userChatTags, int vip, int level) {
        super(userId, globalId, ryId, relation, nickname, avatar, telephone, sex, profile, baseSign, updateTime, region, birthday, country_code, sign, background_img, nick_id, multilingual, nation, interests, userChatTags, vip,level);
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
