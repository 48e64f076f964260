/*
 * The list screen's presenter fetches host pages and VIP info, answers by position for a room and
 * whether it is affordable, enters rooms, and reports back through View's loaded, empty and
 * changed callbacks.
 */
package vchat.video.live

import vchat.common.entity.LiveRoomInfo
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface VideoLiveShowListContract {

    interface View : ForegroundView {
        fun onHostListLoaded(hosts: List<LiveRoomInfo>, refresh: Boolean)

        fun onHostListEmpty(refresh: Boolean)

        fun onDataChanged()
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun fetchHostList(refresh: Boolean)

        abstract fun fetchVipInfo()

        abstract fun getRoom(position: Int): LiveRoomInfo

        abstract fun canAffordRoom(position: Int): Boolean

        abstract fun getVipBalance(): Long

        abstract fun enterRoom(position: Int)
    }
}
