/*
 * Starts one preview countdown at a time and calls the view's pauseLiveVideo when it ends.
 * Starting again cancels any countdown still running. Detaching the view cancels it too, so
 * completion is never delivered after detachView.
 */
package vchat.common.presenter;

import com.kevin.core.rxtools.RxTools;

import rx.Subscriber;
import vchat.common.mvp.ForegroundPresenter;

/**
 * Counts a preview down and tells the view when the time is up.
 */
public class CountDownPresenter extends ForegroundPresenter<CountDownContract.View> {

    /**
     * The running countdown, or null when none has started or after detach.
     */
    private Subscriber countDown;

    public void startCountDown(int seconds) {
        // Cancels the previous countdown so only the newest one can fire.
        if (countDown != null) {
            countDown.unsubscribe();
        }
        countDown = RxTools.countDown(seconds, new RxTools.IRxCountDown() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTick(int leftSeconds) {
            }

            @Override
            public void onComplete() {
                // The view may be gone by the time the countdown ends. It is read once into a
                // local and used only if present.
                CountDownContract.View view = CountDownPresenter.this.view;
                if (view != null) {
                    view.pauseLiveVideo();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void detachView() {
        // Unsubscribing here, before super.detachView, stops the countdown from finishing after
        // the view has left.
        if (countDown != null) {
            countDown.unsubscribe();
            countDown = null;
        }
        super.detachView();
    }
}
