package vchat.common.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBg;
import vchat.common.greendao.user.UserChatTag;

/**
 * Wrapper for a list of matched users as returned by the server.
 */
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
     * Inner non-static class, so each MatchUser needs an enclosing UserListBean instance to be
     * created.
     */
    public class MatchUser extends User implements Serializable {
        private long duration;
        private long hangup_time;

        /**
         * Passes all profile fields to User; duration and hangup_time are only set through their
         * setters.
         */
        public MatchUser(long userId, String sign, String birthday, int relation, String globalId, String ryId, String nickname, int sex, String avatar, String remark, long updateTime, int vip, String nation, String region, String remarked, UserBg[] home_background, String profile_order, int[] multilingual, int status, Integer[] tagIds, UserChatTag[] chatTags, int count, int flag) {
            super(userId, sign, birthday, relation, globalId, ryId, nickname, sex, avatar, remark, updateTime, vip, nation, region, remarked, home_background, profile_order, multilingual, status, tagIds, chatTags, count, flag);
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

        /**
         * home_background is an array printed by reference, unlike multilingual which prints its
         * contents.
         */
        @Override
        public String toString() {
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
