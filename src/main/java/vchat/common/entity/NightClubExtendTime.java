/*
 * Response whose getTime and setTime, overridden from the base response, read and write
 * timeout_timestamp instead.
 */
package vchat.common.entity;

import com.innotech.deercommon.bean.base.BaseResponse;

public class NightClubExtendTime extends BaseResponse {
    long timeout_timestamp;

    @Override
    public long getTime() {
        return timeout_timestamp;
    }

    @Override
    public void setTime(long timeout_timestamp) {
        this.timeout_timestamp = timeout_timestamp;
    }
}
