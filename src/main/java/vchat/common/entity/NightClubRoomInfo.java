/*
 * Room details read by Gson: the creator as a RoomUser, channel and token strings, room and
 * creator ids, creation time and an ry_id string. The channel has only a getter, so it is set only
 * through deserialization.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

public class NightClubRoomInfo {
    @SerializedName("creator")
    RoomUser creator;
    @SerializedName("agora_channel")
    String agoraChannel;
    @SerializedName("agora_token")
    String agoraToken;
    @SerializedName("room_id")
    long roomId;
    @SerializedName("create_time")
    long create_time;
    @SerializedName("creator_id")
    long creatorId;
    @SerializedName("ry_id")
    String ryId;

    /**
     * Leaves every field null or 0 until Gson or the setters fill it.
     */
    public NightClubRoomInfo() {
    }

    public String getAgoraChannel() {
        return agoraChannel;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getCreate_time() {
        return create_time;
    }

    public RoomUser getCreator() {
        return creator;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public String getRyId() {
        return ryId;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreator(RoomUser creator) {
        this.creator = creator;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    /**
     * Calls Object's toString, giving the class name and hash code rather than the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
