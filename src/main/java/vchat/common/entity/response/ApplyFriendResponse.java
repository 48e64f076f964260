/*
 * Response to a friend application carrying one int read from "weight".
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class ApplyFriendResponse extends BaseResponse {
  @SerializedName("weight")
  public int weight;
}
