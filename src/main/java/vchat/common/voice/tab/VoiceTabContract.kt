package vchat.common.voice.tab

import vchat.common.agora.VoiceTimeManager
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.voice.RoomInfo

interface VoiceTabContract {

    interface View : ForegroundView {
        fun finishRefresh(noMore: Boolean)

        fun finishLoadMore(noMore: Boolean)

        fun showNetError()

        fun showContent()

        fun showLoadingMore()

        fun showRefreshing()

        fun updateTime(timeObj: VoiceTimeManager.TimeObj)

        fun showTimeView(timeObj: VoiceTimeManager.TimeObj)

        /** The room the user was in is left; [createNext] true when a new room is to be made next. */
        fun onRoomLeft(createNext: Boolean)

        fun setVoiceIconVisible(show: Boolean, roomInfo: RoomInfo?)

        fun showRoomList(rooms: List<Item>)
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun refresh()

        abstract fun loadMore()

        abstract fun retry()

        abstract fun onVisible()

        abstract fun onViewStart()

        abstract fun enterCurrentRoom()

        /** Leaves the room the user is in; [create] true when a new room is to be made next. */
        abstract fun quitRoom(create: Boolean)
    }

    /** One room card: the room and the tint over its card. */
    data class Item(val roomInfo: RoomInfo, val color: Int)
}
