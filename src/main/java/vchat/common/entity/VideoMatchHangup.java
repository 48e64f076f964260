/*
 * Server response with one flag, is_valid_match, which isValidMatch exposes.
 */
package vchat.common.entity;

import com.innotech.deercommon.bean.base.BaseResponse;

public class VideoMatchHangup extends BaseResponse {

    boolean is_valid_match;

    public boolean isValidMatch() {
        return is_valid_match;
    }
}
