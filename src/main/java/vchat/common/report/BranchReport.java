package vchat.common.report;

import com.kevin.core.app.KlCore;

import io.branch.referral.util.BranchEvent;

/**
 * Reports the app's ad events to Branch for attribution.
 */
public class BranchReport {

    private static final class HOLDER {
        static final BranchReport INSTANCE = new BranchReport();
    }

    public static BranchReport getInstance() {
        return HOLDER.INSTANCE;
    }

    public void reportAdRequest() {
        new BranchEvent("ad_request").logEvent(KlCore.getAppContext());
    }

    public void reportAdImpression() {
        new BranchEvent("ad_impression").logEvent(KlCore.getAppContext());
    }

    public void reportAdShow() {
        new BranchEvent("ad_show").logEvent(KlCore.getAppContext());
    }

    /** A purchase, with the product and where it was made (e.g. "h5" for a web page). */
    public void reportPurchase(Double price, String orderId, int productId, String productName, String source) {
        new BranchEvent("purchase")
                .setRevenue(price == null ? 0 : price)
                .setTransactionID(orderId)
                .addCustomDataProperty("product_id", String.valueOf(productId))
                .addCustomDataProperty("product_name", productName)
                .addCustomDataProperty("source", source)
                .logEvent(KlCore.getAppContext());
    }
}
