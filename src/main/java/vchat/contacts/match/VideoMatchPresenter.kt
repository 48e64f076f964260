/*
 * Drives the video matching screen. It fetches VIP state, the match config and an app enter
 * setting in the background and hands them to the view. It also turns the voice engine preview on
 * or off and enables or disables voice. Both voice methods first write pendingHangUp on the shared
 * VideoMatchManager. channelId links the two preview steps: opening stores the channel from
 * startPreview, and closing passes it to stopPreview, so an open should come before its close.
 */
package vchat.contacts.match

import com.kevin.core.http.net.RestClient
import kotlinx.coroutines.withContext
import vchat.common.agora.VoiceEngineManager
import vchat.common.entity.response.AppEnterSettingResponse
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter
import vchat.common.video.VideoMatchManager

class VideoMatchPresenter : VideoMatchingContract.Presenter()  {

    /**
     * Stays -1 until a preview is opened. A close before any open passes -1 to stopPreview.
     */
    private var channelId = -1

    fun loadVipState(isRefresh: Boolean) {
        exec(object : ExecPresenter.Exec<VipManager.VipInfo?>(false) {
            @Throws(Exception::class)
            override fun doInBackground(): VipManager.VipInfo? {
                return VipManager.instanceLazy.fetchVip()
            }

            override fun onSuccess(vipInfo: VipManager.VipInfo?) {
                // The manager gets the VIP info only when a view is present. A null vipInfo goes
                // to both the view and the manager.
                if (view != null) {
                    view.showVipInfo(vipInfo, isRefresh)
                    VideoMatchManager.getInstance().setVipInfo(vipInfo)
                }
            }
        })
    }

    fun loadMatchState() {
        exec(object : ExecPresenter.Exec<Boolean?>(false) {
            @Throws(Exception::class)
            override fun doInBackground(): Boolean? {
                val matchManager = VideoMatchManager.getInstance()
                // The Boolean result is not used. onSuccess reads matchConfig back from the
                // manager instead.
                return matchManager.fetchMatchConfig()
            }

            override fun onSuccess(aBoolean: Boolean?) {
                if (isViewAttached()) {
                    view.showMatchConfig(VideoMatchManager.getInstance().matchConfig)
                }
            }
        })
    }

    /**
     * 获取app进入配置
     * */
    fun getAppEnterSetting(enterKey: String) {
        // The request runs in the exec block, and the view call is moved to the main dispatcher
        // with withContext.
        exec(false) {
            val restBuilder = RestClient.builder()
                .setUrl("/xchat/common/commonApi/GetAppEnterSetting")
                .putBodyParam("enter_key", enterKey)
            val response = restBuilder.syncClient(AppEnterSettingResponse::class.java).create() as AppEnterSettingResponse
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showAppEnterSetting(response)
            }
        }
    }

    fun updateVoiceState(open: Boolean, reject: Boolean, pendingHangUp: Boolean) {
        // Set at once on the calling thread, before the background preview work starts.
        VideoMatchManager.getInstance().pendingHangUp = pendingHangUp
        exec(object : ExecPresenter.Exec<String?>(false) {
            @Throws(Exception::class)
            override fun doInBackground(): String? {
                if (open) {
                    // Remembers the channel so a later close stops this preview.
                    channelId = VoiceEngineManager.getInstance().startPreview(true)
                } else {
                    VoiceEngineManager.getInstance().stopPreview(channelId)
                }
                return ""
            }

            // A local view is created and bound only for an open, and only while the view is
            // attached. A close has nothing to bind.
            override fun onSuccess(s: String?) {
                if (isViewAttached()) {
                    if (open) {
                        val localView = VoiceEngineManager.getInstance().createLocalView(context)
                        view.onBindLocalView(localView)
                    }
                }
            }
        })
    }

    fun setVoiceEnabled(enable: Boolean) {
        // Writes the same flag as updateVoiceState, here set to the enable value.
        VideoMatchManager.getInstance().pendingHangUp = enable
        if (enable) {
            VoiceEngineManager.getInstance().enableVoice()
        } else {
            VoiceEngineManager.getInstance().disableVoice()
        }
    }
}
