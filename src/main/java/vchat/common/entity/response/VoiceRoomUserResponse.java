/*
 * Wraps the list of voice room users and their mute and voice states.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

public class VoiceRoomUserResponse extends BaseResponse {
    public List<VoiceRoomUserBean> users;
}
