/*
 * Gson reads the single weight number of this reply into the response.
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class DeleteFriendResponse extends BaseResponse{

    @SerializedName("weight")
    public int weight;

}
