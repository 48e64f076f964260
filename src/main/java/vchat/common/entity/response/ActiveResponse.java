/*
 * Response holding one ActiveBean in info, exposed by a getter only.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

import vchat.common.entity.ActiveBean;

public class ActiveResponse extends BaseResponse {
    ActiveBean info;

    public ActiveBean getInfo() {
        return info;
    }
}
