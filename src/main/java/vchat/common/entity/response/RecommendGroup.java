/*
 * Describes one recommended group: its info, whether the user is in it and a message.
 * GroupInfoBean holds the group's own fields plus its member list, and MembersBean describes each
 * member. Gson fills the nested beans from the group_info object and its members array. Every
 * field also has a setter, so callers can build or patch an instance by hand.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

public class RecommendGroup extends BaseResponse {

    /**
     * Nested object from the group_info key; null when the response omits it.
     */
    @SerializedName("group_info")
    private GroupInfoBean groupInfo;
    private int isIn;
    private String message;

    public GroupInfoBean getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfoBean groupInfo) {
        this.groupInfo = groupInfo;
    }

    public int getIsIn() {
        return isIn;
    }

    public void setIsIn(int isIn) {
        this.isIn = isIn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so Gson can create it without an enclosing RecommendGroup.
     */
    public static class GroupInfoBean {

        /**
         * The JSON keys here mix snake_case and camelCase, and each must match what the server
         * sends.
         */
        @SerializedName("group_id")
        private long groupId;
        private String name;
        private String notice;
        private String avatar;
        @SerializedName("master_user_id")
        private long masterUserId;
        /**
         * Group id for the Rongyun messaging service, kept as a string, unlike the numeric
         * groupId.
         */
        @SerializedName("rongyun_group_id")
        private String rongyunGroupId;
        @SerializedName("member_num")
        private long memberNum;
        /**
         * Read from the camelCase key "createTime", unlike "update_time" on the next field.
         */
        @SerializedName("createTime")
        private long createTime;
        @SerializedName("update_time")
        private long updateTime;
        /**
         * The ids are held as Double, so a caller needing a long id must convert each element.
         */
        @SerializedName("create_member_ids")
        private List<Double> createMemberIds;
        /**
         * No annotation, so this list comes from the "members" key.
         */
        private List<MembersBean> members;

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getMasterUserId() {
            return masterUserId;
        }

        public void setMasterUserId(long masterUserId) {
            this.masterUserId = masterUserId;
        }

        public String getRongyunGroupId() {
            return rongyunGroupId;
        }

        public void setRongyunGroupId(String rongyunGroupId) {
            this.rongyunGroupId = rongyunGroupId;
        }

        public long getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(long memberNum) {
            this.memberNum = memberNum;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public List<Double> getCreateMemberIds() {
            return createMemberIds;
        }

        public void setCreateMemberIds(List<Double> createMemberIds) {
            this.createMemberIds = createMemberIds;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        /**
         * Static nested class for one member entry of the members array.
         */
        public static class MembersBean {

            /**
             * The member's global id is a string, while userId is a long read from the camelCase
             * key "userId".
             */
            @SerializedName("global_id")
            private String globalId;
            @SerializedName("userId")
            private long userId;
            private String nickname;
            private String avatar;
            /**
             * Rongyun id of the member, as a string.
             */
            @SerializedName("ry_id")
            private String ryId;
            @SerializedName("create_time")
            private long createTime;
            /**
             * The name this member shows inside the group, separate from nickname.
             */
            @SerializedName("group_mark_name")
            private String groupMarkName;

            public String getGlobalId() {
                return globalId;
            }

            public void setGlobalId(String globalId) {
                this.globalId = globalId;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getRyId() {
                return ryId;
            }

            public void setRyId(String ryId) {
                this.ryId = ryId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getGroupMarkName() {
                return groupMarkName;
            }

            public void setGroupMarkName(String groupMarkName) {
                this.groupMarkName = groupMarkName;
            }
        }
    }
}
