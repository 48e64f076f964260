package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Branch's BranchEvent (an attribution service): logging an event writes it to the
 * log and sends nothing.
 */
public class BranchEvent {

    private final String eventName;

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public boolean logEvent(Context context) {
        Log.i("Branch", "event " + eventName);
        return true;
    }
}
