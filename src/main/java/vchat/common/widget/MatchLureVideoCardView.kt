/*
 * Video card for the match flow that plays its lure video automatically only when this card is the
 * matching target. setData turns off the video view's own autoplay, clears played and installs a
 * listener. That listener's onPrepared starts playback if this card's pos equals MatchManager's
 * currentPos while matching is on and searching is off. canAutoPlay lets callers start the video
 * later with play() once it is prepared.
 */
package vchat.common.widget

import android.content.Context
import android.util.AttributeSet
import com.kevin.core.utils.LogUtil
import vchat.common.R
import vchat.common.entity.LureCoverUsers
import vchat.common.manager.MatchManager

class MatchLureVideoCardView(context: Context, attrs: AttributeSet?) : LureVideoCardView(context, attrs) {
    //match 支持自动播放
    var pos: Int = 0
    /**
     * Set when onPrepared starts playback and cleared by setData, so canAutoPlay returns false
     * after the first automatic start.
     */
    var played: Boolean = false


    fun canAutoPlay(): Boolean {
        return isVideoPrepared() && !played && isManagerTarget() && !findViewById<LureVideoView>(R.id.video).isPlaying
    }

    fun isManagerTarget(): Boolean {
        if (MatchManager.getInstance().isMatching && MatchManager.getInstance().currentPos == pos && !MatchManager.getInstance().isSearching) {
            return true
        }
        return false
    }

    fun isVideoPrepared(): Boolean {
        return findViewById<LureVideoView>(R.id.video).prepared
    }

    /**
     * Empty override; in this class the video view is destroyed only by reset().
     */
    override fun releaseVideo() {

    }

    fun reset() {
        findViewById<LureVideoView>(R.id.video).destroy()
    }

    fun play() {
        findViewById<LureVideoView>(R.id.video).startPlay()
    }

    fun pauseIfPlaying() {
        if (findViewById<LureVideoView>(R.id.video).isPlaying)
            findViewById<LureVideoView>(R.id.video).stop()
    }

    override fun setData(user: LureCoverUsers) {
        findViewById<LureVideoView>(R.id.video).autoPlay = false
        played = false
        findViewById<LureVideoView>(R.id.video).setVideoPlayerListener(object : QttVideoView.IVideoPlayer {
            override fun onComplete() {
                LogUtil.verbose("dana_lureview", "onComplete pos:$pos")
            }

            override fun onFirstFrame() {
            }

            override fun onBufferingStart() {
            }

            override fun onBufferingEnd() {

            }

            override fun onError(code: Int) {

            }

            override fun onPrepared() {
                LogUtil.verbose("dana_lureview", "onPrepared pos:$pos")
                if (isManagerTarget()) {
                    LogUtil.verbose("dana_lureview", "to play")
                    findViewById<LureVideoView>(R.id.video).startPlay()
                    played = true
                }
            }

        })
        super.setData(user)
    }


}
