/*
 * Contract that each platform wrapper meets, so the manager can init, reload, observe, show and
 * release it the same way.
 */
package vchat.common.ad.interstitial;

import android.content.Context;

public interface IInterstitialAd {

    void init(Context context, String adId);

    void loadAd(Context context);

    void setAdListener(InterstitialAdManager.IIntersitialAdListener listener);

    boolean show(int position);

    int getState();

    void release();

}
