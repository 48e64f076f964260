package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Branch's BranchEvent (an attribution service): logging an event writes it to the
 * log and sends nothing.
 */
public class BranchEvent {

    private final String eventName;
    private final java.util.Map<String, String> data = new java.util.LinkedHashMap<>();

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent setTransactionID(String transactionID) {
        data.put("transaction_id", transactionID);
        return this;
    }

    public BranchEvent setRevenue(double revenue) {
        data.put("revenue", String.valueOf(revenue));
        return this;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        data.put(key, value);
        return this;
    }

    public boolean logEvent(Context context) {
        Log.i("Branch", "event " + eventName + " " + data);
        return true;
    }
}
