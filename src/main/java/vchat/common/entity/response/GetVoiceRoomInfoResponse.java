/*
 * Gson fills this response from JSON with a voice room's details and its group, including the
 * group's member list. The room info and its inviting user are plain holders, while GroupInfo and
 * Member implement Android's Parcelable so a group can be written to a Parcel. Each Parcelable
 * writes its fields in a fixed order and reads them back in exactly that order. Nullable Long
 * fields are preceded by a presence byte: 0 for null, 1 for a value.
 */
package vchat.common.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GetVoiceRoomInfoResponse extends BaseResponse {

    @SerializedName("voice_room_info")
    public VoiceRoomInfo voiceRoomInfo;
    @SerializedName("group_info")
    public GroupInfo groupInfo;

    /**
     * This has the same shape as the room info in the create response, plus the inviting user;
     * boxed fields stay null when the JSON omits them.
     */
    public static class VoiceRoomInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("group_id")
        public Long groupId;
        @SerializedName("voice_room_id")
        public Long voiceRoomId;
        @SerializedName("sw_voice_room_id")
        public String swVoiceRoomId;
        @SerializedName("max_enter_num")
        public Integer maxEnterNum;
        @SerializedName("online_num")
        public Integer onlineNum;
        @SerializedName("invite_user")
        public InviteUser inviteUser;
    }

    /**
     * Nested under invite_user; it is not Parcelable, so it cannot be written to a Parcel as is.
     */
    public static class InviteUser{
        @SerializedName("user_id")
        public Long userId;
        @SerializedName("nickname")
        public String nickname;
    }

    public static class GroupInfo implements Parcelable{
        @SerializedName("group_id")
        public Long groupId;
        @SerializedName("rongyun_group_id")
        public String rongyunGroupId;
        @SerializedName("name")
        public String name;
        @SerializedName("notice")
        public String notice;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("create_user_id")
        public Long createUserId;
        @SerializedName("create_time")
        public Long createTime;
        /**
         * When an instance is built from a Parcel, createTypedArrayList overwrites this initial
         * empty list.
         */
        @SerializedName("members")
        public List<Member> members = new ArrayList<>();

        /**
         * Reads fields in the same order writeToParcel writes them; reordering either side alone
         * would shift every later value.
         */
        protected GroupInfo(Parcel in) {
            // A 0 marker means groupId was null when written; otherwise a long follows. For
            // example, group id 42 travels as byte 1 and then long 42.
            if (in.readByte() == 0) {
                groupId = null;
            } else {
                groupId = in.readLong();
            }
            rongyunGroupId = in.readString();
            name = in.readString();
            notice = in.readString();
            avatar = in.readString();
            if (in.readByte() == 0) {
                createUserId = null;
            } else {
                createUserId = in.readLong();
            }
            if (in.readByte() == 0) {
                createTime = null;
            } else {
                createTime = in.readLong();
            }
            // Rebuilds each Member through Member.CREATOR, matching writeTypedList in
            // writeToParcel.
            members = in.createTypedArrayList(Member.CREATOR);
        }

        /**
         * Android's unmarshalling hook: createFromParcel delegates to the protected constructor,
         * and newArray allocates typed arrays.
         */
        public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
            @Override
            public GroupInfo createFromParcel(Parcel in) {
                return new GroupInfo(in);
            }

            @Override
            public GroupInfo[] newArray(int size) {
                return new GroupInfo[size];
            }
        };

        /**
         * No file descriptors are written, so no special content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order is the groupId flag and value, the four strings, createUserId and createTime
         * with their flags, then members; the constructor mirrors it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (groupId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(groupId);
            }
            dest.writeString(rongyunGroupId);
            dest.writeString(name);
            dest.writeString(notice);
            dest.writeString(avatar);
            if (createUserId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(createUserId);
            }
            if (createTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(createTime);
            }
            // writeTypedList writes each Member with its own writeToParcel, and a null list is
            // written as a count of -1 that reads back as null.
            dest.writeTypedList(members);
        }
    }

    /**
     * One group member, Parcelable so it can travel inside GroupInfo's member list.
     */
    public static class Member implements Parcelable{
        @SerializedName("user_id")
        public Long userId;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("group_mark_name")
        public String groupMarkName;
        @SerializedName("telephone")
        public String telephone;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("ry_id")
        public String ryId;
        @SerializedName("create_time")
        public Long createTime;

        /**
         * The read order differs from the declaration order, with telephone first, but it matches
         * writeToParcel, and that match is what the Parcel format depends on.
         */
        protected Member(Parcel in) {
            telephone = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            if (in.readByte() == 0) {
                userId = null;
            } else {
                userId = in.readLong();
            }
            groupMarkName = in.readString();
            ryId = in.readString();
            if (in.readByte() == 0) {
                createTime = null;
            } else {
                createTime = in.readLong();
            }
        }

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel in) {
                return new Member(in);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any field added to Member must be written and read at the same position in both methods,
         * or every later field reads the wrong bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(telephone);
            dest.writeString(nickname);
            dest.writeString(avatar);
            if (userId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(userId);
            }
            dest.writeString(groupMarkName);
            dest.writeString(ryId);
            if (createTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(createTime);
            }
        }
    }

}
