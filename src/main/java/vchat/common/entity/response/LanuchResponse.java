/*
 * Response with no fields of its own; @Keep asks the shrinker to retain this class.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.innotech.deercommon.bean.base.BaseResponse;

@Keep
public class LanuchResponse extends BaseResponse {
}
