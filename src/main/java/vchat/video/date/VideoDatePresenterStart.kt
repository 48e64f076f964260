/*
 * Starts the video date screen. It first starts the local camera preview and binds the user's own
 * render view, then takes one of three paths. If the match manager already holds a voice status,
 * the view is bound to that status. If there is no playable video, the code either starts a voice
 * call and binds the remote stream, or shows the give-coin prompt. Otherwise it starts a call and
 * plays a FakeVideoView as the remote view. All view work runs on the main dispatcher and is
 * skipped when the presenter has no view, and every path ends by marking self audio as on.
 */
package vchat.video.date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import vchat.common.agora.VoiceEngineManager
import vchat.common.manager.LocalH5Provider
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.StorageContext
import vchat.common.video.VideoMatchManager
import vchat.common.widget.dialog.VipDialog
import vchat.video.R

internal class VideoDatePresenterStart(private val presenter: VideoDatePresenter) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        storage: StorageContext
    ) {
        // Preview starts before any branch, so the own camera view can be bound in every case.
        VoiceEngineManager.engine.startPreview(VideoMatchManager.getInstance().pendingHangUp)
        // When view() returns null, this binding is skipped, but the branches below still run.
        presenter.view()?.let { view ->
            withContext(ExecPresenter.mainDispatcher()) {
                view.onBindLocalView(VoiceEngineManager.engine.createRenderView(storage.uid))
            }
        }

        // An existing status takes priority over the match info. In that case no new call is
        // started and no remote view is bound here; the view only gets the status and the user.
        val status = VideoMatchManager.getInstance().voiceStatus
        when {
            status != null -> {
                presenter.view()?.let { view ->
                    withContext(ExecPresenter.mainDispatcher()) {
                        view.onVoiceStatus(status)
                        view.showMatchUser(presenter.info.userBase)
                        // Each path that binds a view calls afterViewBound last, after
                        // showMatchUser, inside the main-dispatcher block.
                        presenter.afterViewBound()
                    }
                }
            }

            // For example, a videoUrl of "" or a playSecond of 0 lands here, while a non-empty URL
            // with a playSecond of 5 goes to the fake-chat branch.
            presenter.info.videoUrl.isNullOrEmpty() || presenter.info.playSecond <= 0 -> {
                // Only scene 0 starts a call on this path; any other value shows the give-coin
                // prompt and starts no call.
                if (presenter.info.scene == 0) {
                    val voiceStatus =
                        VideoMatchManager.getInstance().startVoiceCall(
                            presenter.info.userBase.userId,
                            presenter.info.channelId,
                            presenter.info.token
                        )
                    // The presenter is added as a listener before the view check, so it receives
                    // room events even when no view is bound.
                    voiceStatus.engineRoom.addListener(presenter)
                    presenter.view()?.let { view ->
                        withContext(ExecPresenter.mainDispatcher()) {
                            view.onBindRemoteView(VoiceEngineManager.engine.createRenderView(presenter.info.userBase.userId))
                            view.onVoiceStatus(voiceStatus)
                            view.showMatchUser(presenter.info.userBase)
                            presenter.afterViewBound()
                        }
                    }
                } else {
                    presenter.view()?.let { view ->
                        withContext(ExecPresenter.mainDispatcher()) {
                            view.showGiveCoin(presenter.info.giveCoin)
                            // This path calls afterShowGiveCoin instead of afterViewBound and
                            // never shows the match user.
                            presenter.afterShowGiveCoin()
                        }
                    }
                }
            }
            else -> {
                // Fake chat: play a prerecorded video instead of the remote stream
                VideoMatchManager.getInstance()
                    .startVoiceCall(
                        presenter.info.userBase.userId,
                        presenter.info.channelId,
                        presenter.info.token
                    )
                    .also { voiceStatus ->
                        presenter.view()?.let { view ->
                            withContext(ExecPresenter.mainDispatcher()) {
                                // Any earlier fake view is destroyed before a new one replaces it.
                                // Unlike the scene 0 path, the presenter is not added as a room
                                // listener here.
                                presenter.fakeView()?.destroy()
                                val fakeView = FakeVideoView(
                                    presenter.context,
                                    presenter.info.videoUrl,
                                    presenter.info.playSecond,
                                    {
                                        // Whatever the path, the first callback ends with
                                        // leaveMatch. On the last free match, a VIP dialog comes
                                        // first, and both of its buttons still leave, the confirm
                                        // button after opening the VIP page.
                                        if (presenter.info.isLastFreeMatch) {
                                            VipDialog(
                                                presenter.context,
                                                R.string.video_date_vip_dialog_title,
                                                R.string.video_date_vip_dialog_summary,
                                                R.string.vip_dialog_btn,
                                                {
                                                    LocalH5Provider.getInstance()
                                                        .openVip(
                                                            presenter.context,
                                                            "Vip Center",
                                                            "?from=62"
                                                        )
                                                    presenter.leaveMatch()
                                                },
                                                {
                                                    presenter.leaveMatch()
                                                }).show()
                                        } else {
                                            presenter.leaveMatch()
                                        }
                                    },
                                    {
                                        // This looks up the view again when the callback fires and
                                        // does nothing if it is null.
                                        presenter.view()?.onMatchStart()
                                    })
                                // The new view is stored before binding, so a later fakeView()
                                // call can reach and destroy it.
                                presenter.setFakeView(fakeView)
                                view.onBindRemoteView(fakeView)
                                view.onVoiceStatus(voiceStatus)
                                view.showMatchUser(presenter.info.userBase)
                                presenter.afterViewBound()
                            }
                        }
                    }
            }
        }

        // This runs after every branch, including when no view was bound.
        withContext(ExecPresenter.mainDispatcher()) {
            Storage.get().selfAudioStatusChanged(true)
        }
    }
}
