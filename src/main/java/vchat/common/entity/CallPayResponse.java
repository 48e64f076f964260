/*
 * Extends BaseResponse with a long diamond count, exposed through a getter and a setter.
 */
package vchat.common.entity;

import com.innotech.deercommon.bean.base.BaseResponse;

public class CallPayResponse extends BaseResponse {
    long diamond;

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }
}
