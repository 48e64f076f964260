package vchat.common.presenter;

import vchat.common.mvp.ForegroundView;

public interface CountDownContract {

    interface View extends ForegroundView {
        /** The preview time is up. */
        void pauseLiveVideo();
    }
}
