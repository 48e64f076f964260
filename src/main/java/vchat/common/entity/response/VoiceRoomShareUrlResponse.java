/*
 * Carries the share URL of a voice room from the voice_room_share_url key.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class VoiceRoomShareUrlResponse extends BaseResponse{
    @SerializedName("voice_room_share_url")
    public String voiceRoomShareUrl;
}
