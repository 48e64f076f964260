package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Branch's BranchEvent (an attribution service): logging an event writes it to the
 * log and sends nothing.
 */
public class BranchEvent {

    private final String eventName;
    private final Map<String, String> customData = new LinkedHashMap<>();

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent addCustomDataProperty(String propertyName, String propertyValue) {
        customData.put(propertyName, propertyValue);
        return this;
    }

    public boolean logEvent(Context context) {
        Log.i("Branch", "event " + eventName + " " + customData);
        return true;
    }
}
