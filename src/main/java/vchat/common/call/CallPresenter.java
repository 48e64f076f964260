package vchat.common.call;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.R;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.InduceCallUser;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.live.LiveShowManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.provider.ProviderFactory;
import vchat.common.video.VideoMatchManager;
import vchat.common.widget.CommonToast;

/**
 * Starts a one-to-one call from a screen: the call screen opens as the dialling side, for a
 * result (request code 10001) that may ask its caller to show the insufficient-balance dialog.
 */
public class CallPresenter extends ForegroundPresenter<CallContract.View> {

    public static final int REQUEST_CALL = 10001;

    public interface ICallAction {
        void onCallStarted();
    }

    /**
     * The call screen fetches the price and balance itself, so chargeInfo (what the calling
     * screen knew) is not needed here.
     */
    public void startVideoCall(UserBase user, ChargeInfo chargeInfo, ICallAction action, String callFrom) {
        startCall(ImCallMessageBean.CallType.CALL_VIDEO, user, action, callFrom, null);
    }

    public void startVoiceCall(UserBase user, ChargeInfo chargeInfo, ICallAction action, String callFrom) {
        startCall(ImCallMessageBean.CallType.CALL_VOICE, user, action, callFrom, null);
    }

    /**
     * Calls the user of that id (looked up first): a voice call when voice is set, else a video
     * call.
     */
    public void callUser(long userId, boolean voice, int type, ChargeInfo chargeInfo, String callFrom) {
        exec(new ExecPresenter.Exec<UserBase>() {
            @Override
            protected UserBase doInBackground() throws Exception {
                return ProviderFactory.getInstance().getRelationProvider().getUserBase(userId);
            }

            @Override
            protected void onSuccess(UserBase user) {
                startCall(voice ? ImCallMessageBean.CallType.CALL_VOICE : ImCallMessageBean.CallType.CALL_VIDEO,
                        user, null, callFrom, null);
            }
        });
    }

    /** A video call to the user whose clip (videoUrl) the call screen downloads and plays. */
    public void callWithVideo(UserBase user, String videoUrl, int type, String callFrom) {
        startCall(ImCallMessageBean.CallType.CALL_VIDEO, user, null, callFrom, videoUrl);
    }

    /** A video call to the girl the induce match found. */
    public void startInduceCall(InduceCallUser user, String callFrom) {
        startCall(ImCallMessageBean.CallType.CALL_VIDEO, user, null, callFrom, null);
    }

    private void startCall(ImCallMessageBean.CallType type, UserBase user, ICallAction action, String callFrom, String videoUrl) {
        if (user == null) {
            return;
        }
        if (CallManager.getInstance().isInCall() || VideoMatchManager.getInstance().isMatchStarted()
                || VideoMatchManager.getInstance().isInCall()) {
            CommonToast.show(getContext().getString(R.string.please_try_again_later));
            return;
        }
        ImCallMessageBean bean = ImMessageUtily.getInstance().createCallMessageForUser(type, user);
        bean.call_from = callFrom;
        bean.video_url = videoUrl;
        bean.call_time = System.currentTimeMillis();
        Postcard postcard = ARouter.getInstance().build("/video/face_video")
                .withParcelable("im_message_bean", bean)
                .withParcelable("contact_bean", user)
                .withBoolean("is_receiver", false);
        Activity activity = getActivity();
        if (activity != null) {
            postcard.navigation(activity, REQUEST_CALL);
        } else {
            postcard.navigation();
        }
        if (action != null) {
            action.onCallStarted();
        }
    }

    /**
     * Joins the live room of the user the screen is with, then opens the live page; the price is
     * what the room shows, the room itself charges.
     */
    public void enterLiveRoom(final long roomId, long price) {
        exec(new Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                LiveShowManager.Companion.getInstance().enterLiveRoomSync(roomId);
                return true;
            }

            @Override
            protected void onSuccess(Boolean entered) {
                LiveShowManager.Companion.getInstance().goToLivePage();
            }
        });
    }
}
