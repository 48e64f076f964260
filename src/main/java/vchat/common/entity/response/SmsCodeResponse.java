/*
 * Response for an SMS code request; it adds no fields beyond the base response.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

public class SmsCodeResponse extends BaseResponse {

}
