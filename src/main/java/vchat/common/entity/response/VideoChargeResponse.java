/*
 * Carries today's free match count from a video charge response.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

public class VideoChargeResponse extends BaseResponse {

    int today_free_match;

    public int getToday_free_match() {
        return today_free_match;
    }


}
