/*
 * Order response carrying an order id from "order_id" and a transaction id from "txn_id".
 */
package vchat.common.entity.response;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

public class CodaOrderResponse extends BaseResponse {

  @SerializedName("order_id")
  public String orderId;

  @SerializedName("txn_id")
  public String txnId;
}
