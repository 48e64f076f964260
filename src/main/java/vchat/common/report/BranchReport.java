/*
 * Sends attribution events to Branch through one lazily built instance. Each call builds a fresh
 * BranchEvent and logs it with the application context, so callers need no context of their own.
 */
package vchat.common.report;

import com.kevin.core.app.KlCore;

import io.branch.referral.util.BranchEvent;

/**
 * Reports the app's ad events and purchases to Branch for attribution.
 */
public class BranchReport {

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call;
     * class initialization runs once, so every caller gets the same instance.
     */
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

    /** A purchase paid on a page (from names where). */
    public void reportPurchase(Double price, String orderId, int productId, String productName, String from) {
        // Every property is sent as a string: String.valueOf turns a null price into "null" and
        // productId into its decimal digits.
        new BranchEvent("purchase")
                .addCustomDataProperty("price", String.valueOf(price))
                .addCustomDataProperty("order_id", orderId)
                .addCustomDataProperty("product_id", String.valueOf(productId))
                .addCustomDataProperty("product_name", productName)
                .addCustomDataProperty("from", from)
                .logEvent(KlCore.getAppContext());
    }
}
