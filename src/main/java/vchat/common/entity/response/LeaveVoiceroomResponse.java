/*
 * Response with no fields beyond those of BaseResponse.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

public class LeaveVoiceroomResponse extends BaseResponse {
}
