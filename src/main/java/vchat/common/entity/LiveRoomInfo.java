/*
 * Room details read by Gson from snake_case keys: the creator as a LiveShowUser, channel and token
 * strings, ids, creation time, stream URL and price. Only some fields have setters, so the
 * channel, stream URL and price are set only through deserialization.
 */
package vchat.common.entity;

import com.google.gson.annotations.SerializedName;

public class LiveRoomInfo {
    /**
     * Kept as a raw int; isBusy below turns it into a boolean.
     */
    @SerializedName("is_busy")
    int isBusy;
    @SerializedName("creator")
    LiveShowUser creator;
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
    @SerializedName("video_stream_url")
    String videoStreamUrl;
    @SerializedName("ry_id")
    String ryId;
    @SerializedName("price")
    long price;

    public LiveRoomInfo() {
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

    public String getVideoStreamUrl() {
        return videoStreamUrl;
    }

    public long getCreate_time() {
        return create_time;
    }

    public LiveShowUser getCreator() {
        return creator;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public long getPrice() {
        return price;
    }

    public String getRyId() {
        return ryId;
    }

    /**
     * True only for 1; 0, a missing key or any other number reads as not busy.
     */
    public boolean isBusy() {
        return isBusy == 1;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCreator(LiveShowUser creator) {
        this.creator = creator;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setIsBusy(int isBusy) {
        this.isBusy = isBusy;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRyId(String ryId) {
        this.ryId = ryId;
    }

    /**
     * Calls Object's toString, so the result is the class name and hash code, not the field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
