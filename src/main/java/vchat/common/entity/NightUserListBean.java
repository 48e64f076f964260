/*
 * Wraps a list of HistoryUser entries, each pairing the other user's profile with an int duration.
 * The profile is a MatchUser, a User subclass that adds its own long duration, so a caller must
 * note which of the two durations it reads.
 */
package vchat.common.entity;

import java.util.List;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBg;
import vchat.common.greendao.user.UserChatTag;

public class NightUserListBean {

    private List<HistoryUser> list;

    public List<HistoryUser> getList() {
        return list;
    }

    public void setList(List<HistoryUser> list) {
        this.list = list;
    }

    public class HistoryUser {
        /**
         * Holds the other user's profile and stays null unless set.
         */
        private MatchUser other_user_info;
        /**
         * Separate from MatchUser.duration: this one is an int on the entry, that one a long on
         * the profile, and neither is derived from the other here.
         */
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


    public class MatchUser extends User{

        /**
         * The only constructor forwards all 23 arguments to User in the same order. Duration is
         * not among them, so it stays 0 until setDuration is called.
         */
        public MatchUser(long userId, String globalId, String ryId, int relation, String nickname, String avatar, String telephone, int sex, String profile, String baseSign, long updateTime, int region, String birthday,String country_code,String sign, UserBg[] background_img, String nick_id, int[] multilingual, int nation, Integer[] interests , UserChatTag[] userChatTags, int vip, int level) {
            super(userId, globalId, ryId, relation, nickname, avatar, telephone, sex, profile, baseSign, updateTime, region, birthday, country_code, sign, background_img, nick_id, multilingual, nation, interests, userChatTags, vip, level);
        }

        private long duration;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

}
