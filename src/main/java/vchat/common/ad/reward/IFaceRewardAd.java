/*
 * Contract for one rewarded-ad source: set up, preload, show with a type, report to a listener,
 * release, and query load status.
 */
package vchat.common.ad.reward;

import android.content.Context;

public interface IFaceRewardAd {
    void initialize(Context context, String adUnitId, String client_adId);

    void preload(Context context);

    boolean showAd(Context context, int type);

    void setListener(BaseRewardAd.IFaceRewardAdListener listener);

    void release();

    int getStatus();
}
