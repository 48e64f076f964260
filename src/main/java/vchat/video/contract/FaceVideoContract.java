package vchat.video.contract;

import vchat.common.entity.ChargeInfo;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

/**
 * The one-to-one call screen and its presenter.
 */
public interface FaceVideoContract {

    interface View extends ForegroundView {
        void onPeerHangUp();

        /** A call that plays a video starts with the video's local path. */
        void onCallStarted(String path);

        /** The price of the call and the own balance; null when they could not be had. */
        void onChargeInfoReceived(ChargeInfo info);

        void setCountryCode(String countryCode);

        void onCallCancelled();

        void onCallDropped();

        void answerCall(boolean isVideo);
    }

    abstract class Presenter extends ForegroundPresenter<View> {
        public abstract void onStop();
    }
}
