/*
 * Wraps a list of MatchUser entries, each a User with extra duration and hangup_time values.
 * MatchUser is a non-static inner class, so each instance is tied to an enclosing UserListBean and
 * can only be created through one.
 */
package vchat.common.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBg;
import vchat.common.greendao.user.UserChatTag;

public class UserListBean {

    private List<MatchUser> list;

    public List<MatchUser> getList() {
        return list;
    }

    public void setList(List<MatchUser> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "UserListBean{" +
                "list=" + list +
                '}';
    }

    /**
     * Inner, not static: construction needs an enclosing instance, written as outer.new
     * MatchUser(...).
     */
    public class MatchUser extends User implements Serializable {
        private long duration;
        private long hangup_time;

        /**
         * Forwards all twenty-three profile values to the User constructor; duration and
         * hangup_time start at 0 until they are set.
         */
        public MatchUser(long userId, String globalId, String ryId, int relation, String nickname, String avatar, String telephone, int sex, String profile, String baseSign, long updateTime, int region, String birthday, String country_code, String sign, UserBg[] background_img, String nick_id, int[] multilingual, int nation, Integer[] interests, UserChatTag[] userChatTags, int vip, int level) {
            super(userId, globalId, ryId, relation, nickname, avatar, telephone, sex, profile, baseSign, updateTime, region, birthday, country_code, sign, background_img, nick_id, multilingual, nation, interests, userChatTags, vip, level);
        }

        public long getDuration() {
            return duration;
        }

        public long getHangup_time() {
            return hangup_time;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setHangup_time(long hangup_time) {
            this.hangup_time = hangup_time;
        }

        @Override
        public String toString() {
            // Reports the two match values plus several fields inherited from User; multilingual
            // goes through Arrays.toString so that its contents print rather than the array
            // reference.
            return "MatchUser{" +
                    "duration=" + duration +
                    ", hangup_time=" + hangup_time +
                    ", nation=" + nation +
                    ", region=" + region +
                    ", multilingual=" + Arrays.toString(multilingual) +
                    ", home_background=" + home_background +
                    ", profile_order='" + profile_order + '\'' +
                    '}';
        }
    }
}
