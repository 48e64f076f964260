/*
 * Decides whether a new video call or match may start by polling the call, voice-room,
 * video-match, night-club and live-show managers, plus the call status from the video service
 * provider. hasConflict is the broadest check. isCallOutConflict is the same check without the
 * pending-match and override cases. throwIfConflicted turns the voice-room and match-started cases
 * into specific messages and uses hasConflict for everything else. The only state held here is the
 * override flag, and it lives on the one shared instance.
 */
package vchat.common.manager

import com.kevin.core.app.KlCore
import com.kevin.core.utils.LogUtil
import vchat.common.R
import vchat.common.call.CallManager
import vchat.common.live.LiveShowManager
import vchat.common.live.NightClubManager
import vchat.common.provider.ProviderFactory
import vchat.common.video.VideoMatchManager
import vchat.common.voice.manager.RoomManager

class VideoConflictManager {

    // 由外部设置，为 true 时同样视为存在冲突
    private var conflictOverride = false

    /**
     * @return 拨出电话是否有冲突
     */
    fun isCallOutConflict(): Boolean {
        LogUtil.debug("alex_call", "callOut conflict check:" +
                "${isCalling()} ${RoomManager.getInstance().isInRoom()} " +
                "${VideoMatchManager.getInstance().isMatchStarted}${VideoMatchManager.getInstance().isInSearch} " +
                "${NightClubManager.getInstance().isInClub()} ${LiveShowManager.instance.isInLivePage}"
        )
        // The first true branch wins, so evaluation stops there. A pending match or a set override
        // does not block calling out here, though both block in hasConflict.
        return when {
            isCalling() -> true
            CallManager.getInstance().isInCall() -> true
            RoomManager.getInstance().isInRoom() -> true
            VideoMatchManager.getInstance().isMatchStarted -> true
            VideoMatchManager.getInstance().isInCall -> true
            VideoMatchManager.getInstance().isInSearch -> true
            NightClubManager.getInstance().isInClub() -> true
            LiveShowManager.instance.isInLivePage -> true
            else -> false
        }
    }

    /**
     * The order of the branches picks the message. A user who is both in a voice room and matching
     * gets the voice-room text. Any other conflict hasConflict finds, including the override, gets
     * the generic retry text. When there is no conflict it returns normally.
     */
    fun throwIfConflicted() {
        when {
            RoomManager.getInstance().isInRoom() -> throw VideoConflictException(KlCore.getAppContext().getString(R.string.you_are_in_voice_room))
            VideoMatchManager.getInstance().isMatchStarted -> throw VideoConflictException(KlCore.getAppContext().getString(R.string.you_are_alread_in_video_matching))
            hasConflict() -> throw VideoConflictException(KlCore.getAppContext().getString(R.string.please_try_again_later))
            else -> {
            }
        }
    }

    /**
     * Every listed manager state, plus the override flag, counts as a conflict. The result is
     * false only when all of them are false.
     */
    fun hasConflict(): Boolean {
        LogUtil.debug("alex_call", "conflict check:" +
                "${isCalling()} ${RoomManager.getInstance().isInRoom()} " +
                "${VideoMatchManager.getInstance().isMatchStarted} ${VideoMatchManager.getInstance().isInSearch} ${VideoMatchManager.getInstance().isMatchPending}" +
                " ${NightClubManager.getInstance().isInClub()} ${LiveShowManager.instance.isInLivePage} $conflictOverride"
        )
        return when {
            isCalling() -> true
            CallManager.getInstance().isInCall() -> true
            RoomManager.getInstance().isInRoom() -> true
            VideoMatchManager.getInstance().isMatchStarted -> true
            VideoMatchManager.getInstance().isInCall -> true
            VideoMatchManager.getInstance().isInSearch -> true
            VideoMatchManager.getInstance().isMatchPending -> true
            NightClubManager.getInstance().isInClub() -> true
            LiveShowManager.instance.isInLivePage -> true
            conflictOverride -> true
            else -> false
        }
    }

    /**
     * The provider is looked up on each call, so the status is never cached here.
     */
    fun isCalling(): Boolean {
        val provider = ProviderFactory.getInstance().getVideoServiceProvider()
        return provider.callStatus
    }

    fun setConflictOverride(conflictOverride: Boolean) {
        this.conflictOverride = conflictOverride
    }

    companion object {
        /**
         * The synchronized lazy initializer creates one instance even under concurrent first
         * access, so every caller shares the same override flag.
         */
        val instance: VideoConflictManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VideoConflictManager() }
    }
}
