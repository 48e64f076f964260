/*
 * Server response carrying a short_url, which getShort_url exposes.
 */
package vchat.common.entity;

import com.innotech.deercommon.bean.base.BaseResponse;

public class ShortShareLink extends BaseResponse {
    String short_url;

    public String getShort_url() {
        return short_url;
    }
}
