package com.android.billingclient.api;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/**
 * Stand-in for Play Billing's Purchase: what a completed billing flow bought. Only
 * BillingClient.setTestPurchase makes one.
 */
public class Purchase {

    private final String orderId;
    private final String sku;
    private final String purchaseToken;

    Purchase(String orderId, String sku, String purchaseToken) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The purchase as the store's JSON text. */
    public String getOriginalJson() {
        JsonObject json = new JsonObject();
        json.addProperty("orderId", orderId);
        json.addProperty("productId", sku);
        json.addProperty("purchaseToken", purchaseToken);
        return json.toString();
    }

    /** The store's signature of getOriginalJson(): here a SHA-256 digest of it, in Base64. */
    public String getSignature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
