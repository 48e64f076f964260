/*
 * Response holding only a diamond count as a long, exposed through a getter.
 */
package vchat.common.entity;

import com.innotech.deercommon.bean.base.BaseResponse;

public class LivePay extends BaseResponse {
    long diamond;

    public long getDiamond() {
        return diamond;
    }
}
