/*
 * Gson reads a created voice room's JSON into this response, filling a nested holder with the
 * room's name, ids and head counts.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class
CreateVoiceRoomResponse extends BaseResponse {

    @SerializedName("voice_room_info")
    public VoiceRoomInfo voiceRoomInfo;

    /**
     * Boxed Long and Integer fields stay null when their keys are missing, rather than defaulting
     * to zero.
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
    }
}
