/*
 * Response for a seat application, adding no fields to BaseResponse.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

public class ApplySeatBeanResponse extends BaseResponse {
}
