/*
 * Response with no fields beyond what BaseResponse declares.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

public class EmptyResponse extends BaseResponse {
}
