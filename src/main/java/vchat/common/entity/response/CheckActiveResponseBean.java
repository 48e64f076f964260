/*
 * Kept response bean carrying one public int active value.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.innotech.deercommon.bean.base.BaseResponse;

@Keep
public class CheckActiveResponseBean extends BaseResponse {

    public int active;
}
