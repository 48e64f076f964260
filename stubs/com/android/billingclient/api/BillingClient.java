package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Billing's BillingClient (SkuDetails API; the Play Store can't be reached
 * here). It answers unpaid: startConnection succeeds, every queried SKU exists, and
 * launchBillingFlow opens the flow (OK) but the purchases listener then hears USER_CANCELED with
 * no purchase. Only a test's own call to setTestPurchase makes the next flow for that SKU end
 * bought; the purchase is owned until consumed. Callbacks run on the main thread; calls before
 * startConnection (or after endConnection) answer SERVICE_DISCONNECTED. findPurchase stands in for
 * the store's server-side purchase lookup (what the app's backend verifies against): it knows every
 * purchase a flow made.
 */
public class BillingClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Purchase> testPurchases = new HashMap<>();
    private static final Map<String, String> ownedSkuByToken = new HashMap<>();
    private static final Map<String, Purchase> madePurchases = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next billing flow for sku ends bought, with this order and token. */
    public static synchronized void setTestPurchase(String sku, String orderId, String purchaseToken) {
        testPurchases.put(sku, new Purchase(orderId, sku, purchaseToken));
    }

    private static synchronized Purchase takeTestPurchase(String sku) {
        return testPurchases.remove(sku);
    }

    private static synchronized boolean isOwned(String sku) {
        return ownedSkuByToken.containsValue(sku);
    }

    private static synchronized void own(String sku, Purchase purchase) {
        ownedSkuByToken.put(purchase.getPurchaseToken(), sku);
        madePurchases.put(purchase.getPurchaseToken(), purchase);
    }

    /** The purchase a billing flow made with this token, or null when none did. */
    public static synchronized Purchase findPurchase(String purchaseToken) {
        return madePurchases.get(purchaseToken);
    }

    private static synchronized boolean consume(String purchaseToken) {
        return ownedSkuByToken.remove(purchaseToken) != null;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        MAIN.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            MAIN.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        MAIN.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        String sku = params.skuDetails.getSku();
        if (isOwned(sku)) {
            return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
        }
        Purchase purchase = takeTestPurchase(sku);
        MAIN.post(() -> {
            if (purchasesUpdatedListener == null) {
                return;
            }
            if (purchase == null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
                return;
            }
            own(sku, purchase);
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else if (consume(token)) {
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        }
        MAIN.post(() -> listener.onConsumeResponse(result, token));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
