package vchat.faceme.contract;

import android.view.View;

import vchat.common.mvp.ForegroundView;

/**
 * Callbacks the launch presenter uses to drive the splash screen.
 */
public interface LaunchContract$View extends ForegroundView {

    void showSplashAd();

    void jumpToMain();

    void onGetNativeAdView(View view);
}
