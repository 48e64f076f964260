package vchat.faceme.contract;

import android.view.View;

import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface LaunchContract {

    /**
     * Callbacks the launch presenter uses to drive the splash screen.
     */
    interface View extends ForegroundView {

        void showLaunchAnimation();

        void onLaunchFinished();

        void onGetNativeAdView(android.view.View view);
    }

    /**
     * Presenter base for the launch screen, bound to LaunchContract.View.
     */
    abstract class Presenter extends ForegroundPresenter<View> {
    }
}
