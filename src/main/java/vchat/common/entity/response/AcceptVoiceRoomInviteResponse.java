/*
 * Result of accepting a voice room invite, read through @SerializedName into a group part and a
 * room part. GroupInfo holds the group and its Member list; VoiceRoomInfo holds room counts and
 * ids plus an InviteUser. Ids and counts use boxed Long and Integer, so a key missing from the
 * data leaves them null rather than 0.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AcceptVoiceRoomInviteResponse extends BaseResponse {
    @SerializedName("group_info")
    public GroupInfo groupInfo;
    @SerializedName("voice_room_info")
    public VoiceRoomInfo voiceRoomInfo;

    public static class Member {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("create_time")
        public Long createTime;
        @SerializedName("group_mark_name")
        public String groupMarkName;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("ry_id")
        public String ryId;
        @SerializedName("telephone")
        public String telephone;
        @SerializedName("user_id")
        public Long userId;
    }

    public static class GroupInfo {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("create_time")
        public Long createTime;
        @SerializedName("create_user_id")
        public Long createUserId;
        @SerializedName("group_id")
        public Long groupId;
        @SerializedName("name")
        public String name;
        @SerializedName("notice")
        public String notice;
        @SerializedName("rongyun_group_id")
        public String rongyunGroupId;
        /**
         * Starts as an empty list, so a missing "members" key leaves it empty instead of null.
         */
        @SerializedName("members")
        public List<Member> members = new ArrayList<>();
    }

    public static class InviteUser {
        @SerializedName("nickname")
        public String nickname;
        /**
         * A String here, while Member.userId and the other ids are Long.
         */
        @SerializedName("user_id")
        public String userId;
    }

    public static class VoiceRoomInfo {
        @SerializedName("group_id")
        public Long groupId;
        @SerializedName("invite_user")
        public InviteUser inviteUser;
        @SerializedName("max_enter_num")
        public Integer maxEnterNum;
        @SerializedName("name")
        public String name;
        @SerializedName("online_num")
        public Integer onlineNum;
        @SerializedName("sw_voice_room_id")
        public String swVoiceRoomId;
        @SerializedName("voice_room_id")
        public Long voiceRoomId;
    }

}
