package vchat.common.ad.reward;

import android.content.Context;

/**
 * Reward ad provider contract; getStatus returns the provider's load state code.
 */
public interface IFaceRewardAd {
    /**
     * The second argument is named reportId here, while the Google implementation calls it appId.
     */
    void initialize(Context context, String reportId, String adUnitId);

    void preload(Context context);

    boolean showAd(Context context, int type);

    void setListener2(BaseRewardAd.IFaceRewardAdListener listener);

    void release();

    int getStatus();
}
