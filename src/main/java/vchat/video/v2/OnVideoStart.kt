/*
 * Starts media for an active call and binds the matching remote view. It unmutes local media, then
 * picks a placeholder video, a live remote video or no video, depending on whether the call is
 * accepted and whether it is audio-only. The view work runs on the main dispatcher. It ends by
 * showing the live message and updating the call state for every call type.
 */
package vchat.video.v2

import com.kevin.core.http.utils.ToastUtil
import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import vchat.common.call.CallManager
import vchat.common.event.CutChargeEvent
import vchat.common.mvp.ExecPresenter
import vchat.video.R
import vchat.video.date.FakeVideoView

suspend fun FaceVideo2Presenter.onVideoStart(
    cur: CallManager.CallOperator,
    uid: Long?
) {
    // Local video is unmuted only for video calls, while local audio is unmuted for both kinds.
    if (!cur.isAudioCall()) {
        videoChatManager.muteLocalVideo(false)
    }
    videoChatManager.muteLocalAudio(false)
    LogUtil.info(
        "alex_call",
        "video start ${cur.isAccepted()} ${cur.isReceiver()} "
    )

    // For example, an unaccepted video call gets a FakeVideoView, an accepted video call gets the
    // engine's remote view, and an audio call gets neither.
    if (!cur.isAccepted() && !cur.isAudioCall()) {
        // Replace any previous placeholder video with a new one
        withContext(ExecPresenter.mainDispatcher()) {
            videoView?.release()
            // The first lambda accepts the call and shows a toast chosen by whether the remote
            // side is the host; only the host case also posts CutChargeEvent. The trailing lambda
            // forwards to cur.onFakeVideoComplete.
            val fakeVideoView = FakeVideoView(context, cur.bean.video_url, cur.bean.close_second, {
                acceptCall()
                if (cur.isRemoteHost()) {
                    EventBus.getDefault().post(CutChargeEvent())
                    ToastUtil.showToast(context.getString(R.string.the_host_hangup))
                } else {
                    ToastUtil.showToast(context.getString(R.string.video_remote_shut_down))
                }
            }) {
                cur.onFakeVideoComplete()
            }
            videoView = fakeVideoView
            view?.onBindRemoteView(fakeVideoView)
        }
    } else if (!cur.isAudioCall()) {
        withContext(ExecPresenter.mainDispatcher()) {
            // When uid is null, the remote user's id from the operator is used instead.
            view?.let { callFaceVideoView ->
                callFaceVideoView.onBindRemoteView(videoChatManager.createVideoView(uid ?: cur.remote.userId))
            }
        }
    }
    withContext(ExecPresenter.mainDispatcher()) {
        view?.let { callFaceVideoView ->
            callFaceVideoView.showLiveMessage(cur.isAudioCall(), cur.remote, cur.getCallInfo(), true)
        }
        view?.updateCallState(true, cur.isReceiver(), cur.isAudioCall(), cur.getCallInfo())
    }
}
