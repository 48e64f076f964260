/*
 * Makes no request to Branch's service, unlike the real SDK: init posts one result built only from
 * the opening URI to the callback, if any.
 */
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Branch (an attribution service, deep links): a session starts on the main thread
 * and reports the link that opened the app, here only its URI, never a Branch link.
 */
public class Branch {

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public static class InitSessionBuilder {
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder() {
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            final BranchReferralInitListener listener = callback;
            if (listener == null) {
                return;
            }
            final JSONObject params = new JSONObject();
            try {
                params.put("+clicked_branch_link", false);
                if (data != null) {
                    params.put("+non_branch_link", data.toString());
                }
            } catch (JSONException ignored) {
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinished(params, null));
        }

        public void reInit() {
            init();
        }
    }
}
