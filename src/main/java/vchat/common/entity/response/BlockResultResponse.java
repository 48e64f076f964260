/*
 * Block result response carrying one public, unannotated int weight.
 */
package vchat.common.entity.response;

import com.innotech.deercommon.bean.base.BaseResponse;

public class BlockResultResponse extends BaseResponse {
  public int weight;
}
