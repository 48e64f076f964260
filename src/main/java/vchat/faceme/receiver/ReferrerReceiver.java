/*
 * Forwards the install-referrer broadcast to three consumers in order: the parent receiver, the
 * shared referrer store, then a campaign tracking receiver. A null intent, any other action, or an
 * intent without extras stops after the parent call.
 */
package vchat.faceme.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.MultipleInstallBroadcastReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.kevin.core.utils.LogUtil;

import vchat.common.perferrer.GoogleReferrerManager;

public class ReferrerReceiver extends MultipleInstallBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Runs before any checks, so the parent sees every intent, including ones this method then
        // ignores.
        super.onReceive(context, intent);
        if (intent == null)
        {
            return;
        }

        String action = intent.getAction();
        if (!"com.android.vending.INSTALL_REFERRER".equals(action))
        {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            return;
        }
        String referrer = "";
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            // The value is null when the extra is absent, and that null is what gets saved.
            referrer = bundle.getString("referrer");
            LogUtil.debug("referrer", "Referer is: " + referrer);
        }
        //保存referer
        GoogleReferrerManager.getInstance().saveReferrer(referrer);
        CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
        campaignTrackingReceiver.onReceive(context, intent);
    }
}
