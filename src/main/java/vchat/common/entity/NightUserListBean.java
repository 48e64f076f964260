package vchat.common.entity;

import java.util.List;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBg;
import vchat.common.greendao.user.UserChatTag;

/**
 * Holds one list of history users; the list stays null until set.
 */
public class NightUserListBean {

    private List<HistoryUser> list;

    public List<HistoryUser> getList() {
        return list;
    }

    public void setList(List<HistoryUser> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing NightUserListBean.
     */
    public class HistoryUser {
        private MatchUser other_user_info;
        private int duration;

        public MatchUser getOther_user_info() {
            return other_user_info;
        }

        public void setOther_user_info(MatchUser other_user_info) {
            this.other_user_info = other_user_info;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }


    /**
     * Has no no-argument constructor and is an inner class, so building one needs an outer
     * instance plus every User field.
     */
    public class MatchUser extends User{

        public MatchUser(long userId, String name, String nickname, int sex, String avatar, String country, String city, int level, String signature, String birthday, long createTime, int status, String email,String phone,String language, UserBg[] bgs, String cover, int[] flags, int coins, Integer[] levels , UserChatTag[] tags, int age, int vipLevel) {
            super(userId, name, nickname, sex, avatar, country, city, level, signature, birthday, createTime, status, email, phone, language, bgs, cover, flags, coins, levels, tags, age, vipLevel);
        }

        /**
         * Long duration kept separately from the int duration on HistoryUser; the two are not
         * linked.
         */
        private long duration;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

}
