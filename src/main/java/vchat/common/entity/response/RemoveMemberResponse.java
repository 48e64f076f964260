/*
 * Lists the member ids the server reports for a remove-member call.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

public class RemoveMemberResponse extends BaseResponse {
    @SerializedName("member_ids")
    public List<Long> memberIds;
}
