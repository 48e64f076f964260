/*
 * The contract between the video matching screen and VideoMatchPresenter. View lists the callbacks
 * the presenter makes: VIP info with a refresh flag, the match config, the local preview view when
 * voice opens, and the app enter setting response. Presenter is an abstract ForegroundPresenter
 * typed to this View.
 */
package vchat.contacts.match

import vchat.common.entity.matchvideo.MatchConfig
import vchat.common.entity.response.AppEnterSettingResponse
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface VideoMatchingContract {

    interface View : ForegroundView {

        /**
         * vipInfo can be null. refresh is the isRefresh value passed to loadVipState.
         */
        fun showVipInfo(vipInfo: VipManager.VipInfo?, refresh: Boolean)

        fun showMatchConfig(matchInfo: MatchConfig?)

        /**
         * Called only after a preview is opened, with the view the voice engine created.
         */
        fun onBindLocalView(localeView: android.view.View?)

        fun showAppEnterSetting(response: AppEnterSettingResponse?)
    }

    abstract class Presenter : ForegroundPresenter<View>()
}
