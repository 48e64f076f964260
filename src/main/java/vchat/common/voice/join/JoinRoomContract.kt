/*
 * The MVP contract between JoinRoomActivity and its presenter. The presenter creates a room from a
 * name, category and seat count, or joins one by id. The view is then told of the created or
 * joined room, or of that action's error.
 */
package vchat.common.voice.join

import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.mvp.LocaleException
import vchat.common.voice.RoomInfo

interface JoinRoomContract {

    interface View : ForegroundView {
        fun showRoomCreated(info: RoomInfo)

        fun showRoomJoined(info: RoomInfo)

        fun onCreateRoomError(error: LocaleException)

        fun onJoinRoomError(error: LocaleException)
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun createRoom(name: String, roomType: Int, seats: Int)

        abstract fun joinRoom(roomId: Long)
    }
}
