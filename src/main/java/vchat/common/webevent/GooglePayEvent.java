/*
 * Starts a Google Play purchase in the hosting WebActivity from an order JSON sent by the page.
 * Every listed key must be present with the right type, or the JSONException ends the request
 * silently. order_id and google_product_id must also be non-empty.
 */
package vchat.common.webevent;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.kevin.core.utils.BuildTypeUtil;
import com.kevin.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import vchat.common.web.view.WebActivity;
import vchat.common.web.event.Event;
import vchat.common.widget.CommonToast;

public class GooglePayEvent extends Event {

    @Override
    public String handle(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            String orderId = obj.getString("order_id");
            String productId = obj.getString("google_product_id");
            int renew = obj.getInt("is_renew");
            // The value is discarded, but a missing or non-integer real_product_type still throws
            // and stops the purchase.
            obj.getInt("real_product_type");
            Double prize = obj.getDouble("price");
            int shopProductId = obj.getInt("product_id");
            String productName = obj.getString("product_name");

            LogUtil.debug("dev_web", "orderId:" + orderId + " googleProductId:" + productId
                    + " productName:" + productName + " price:" + prize + " productId:"
                    + shopProductId);
            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId)) {
                return null;
            }
            // Non-release builds show a toast with the shop product id and order id before the
            // purchase starts.
            if (!BuildTypeUtil.isRelease()){
                CommonToast.show("购买商品："+shopProductId+"\n订单号："+orderId);
            }
            FragmentActivity activity = fragment.getActivity();

            // Other host activities ignore the request.
            if (activity != null && activity instanceof WebActivity) {
                ((WebActivity) activity).startGooglePay(productId, orderId, shopProductId, renew, prize,
                        productName);
            }
        } catch (JSONException e) {
        }

        return null;
    }
}
