/*
 * Defines the presenter and view pair for a video date screen, bound through ForegroundPresenter.
 * The view receives local and remote video views, match details, coin and time updates and voice
 * status, plus join, leave, match and hang-up events.
 */
package vchat.video.date

import vchat.common.entity.VideoMatchUser
import vchat.common.greendao.user.UserBase
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.video.VideoMatchManager

interface VideoDateContract {
    abstract class Presenter : ForegroundPresenter<View>()

    interface View : ForegroundView {
        fun onBindLocalView(compatVideoView: android.view.View)
        fun onBindRemoteView(videoView: android.view.View)
        fun showMatchUser(info: VideoMatchUser)
        fun showGiveCoin(coins: Int)
        /**
         * limitTime is nullable, so the view must handle a call that comes with no limit value.
         */
        fun showCallTime(duration: Long, limitTime: Long?)
        fun showFlag(flagUrl: String)
        fun onVoiceStatus(status: VideoMatchManager.VoiceStatus)
        fun onUserJoin(user: UserBase)
        fun onUserLeave(user: UserBase)
        fun onMatchStart()
        fun onMatchEnd()
        fun onHangUp()
        fun showRemainingTime(t: Int)
    }
}
