package vchat.faceme.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.blankj.utilcode.util.ResourceUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import vchat.common.ad.IAd;
import vchat.common.ad.NativeAdMaker;
import vchat.common.ad.openad.IOpenAd;
import vchat.common.ad.openad.OpenAdManager;
import vchat.common.mvp.LocaleException;
import vchat.faceme.contract.LaunchContract;

/**
 * Runs the launch: copies the login video out of the assets, shows the launch animation and, once
 * the ad SDK is up, shows the open ad when one gets ready in time (a native one as a full-window
 * view). The launch ends when the ad closes, or when the animation has played and no ad is coming.
 */
public class LaunchPresenter extends LaunchContract.Presenter {

    /** The least time the launch animation shows. */
    private static final long ANIMATION_MILLIS = 1500;
    /** The longest the launch waits for an open ad that is still loading. */
    private static final long AD_WAIT_MILLIS = 3000;
    private static final long AD_POLL_MILLIS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private boolean finished;

    /**
     * The video is copied to the app's files once, where the login screen plays it from.
     */
    public void prepareVideo(String assetName) {
        startTime = SystemClock.uptimeMillis();
        File target = new File(KlCore.getAppContext().getFilesDir(), assetName);
        executeOnIo(new Exec<Boolean>(false) {
            @Override
            protected Boolean doInBackground() {
                return target.exists() || ResourceUtils.copyFileFromAssets(assetName, target.getAbsolutePath());
            }

            @Override
            protected void onSuccess(Boolean copied) {
                LogUtil.debug("dev_launch", "video " + assetName + " ready:" + copied);
            }

            @Override
            protected void onError(@NotNull LocaleException e) {
                LogUtil.warn("dev_launch", "video " + assetName + ": " + e.getMessage());
            }
        });
        if (isViewAttached()) {
            view.showLaunchAnimation();
        }
    }

    public void onAdSdkInitialized() {
        waitForOpenAd();
    }

    /**
     * The user left: nothing more is shown and the launch does not end by itself.
     */
    public void onBackPressed() {
        finished = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void waitForOpenAd() {
        if (finished || !isViewAttached()) {
            return;
        }
        OpenAdManager adManager = OpenAdManager.getInstance();
        IAd ad = adManager.getReadyAd();
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (ad instanceof IOpenAd) {
            if (((IOpenAd) ad).showAd(this::finishLaunch)) {
                return;
            }
        } else if (ad != null) {
            View adView = adManager.getNativeAdView(getContext(), new NativeAdMaker.CallBack() {
                @Override
                public void onClose(@NotNull IAd closed) {
                    finishLaunch();
                }

                @Override
                public void onClick(@NotNull IAd clicked) {
                }
            });
            if (adView != null) {
                view.onGetNativeAdView(adView);
                return;
            }
        } else if (adManager.isFetching() && elapsed < AD_WAIT_MILLIS) {
            handler.postDelayed(this::waitForOpenAd, AD_POLL_MILLIS);
            return;
        }
        handler.postDelayed(this::finishLaunch, Math.max(0, ANIMATION_MILLIS - elapsed));
    }

    private void finishLaunch() {
        if (!finished && isViewAttached()) {
            finished = true;
            view.onLaunchFinished();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
