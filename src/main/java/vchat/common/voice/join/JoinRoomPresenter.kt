/*
 * Drives room creation and joining for the join screen. Each action runs the RoomManager call
 * inside exec and reports success to the view on the main dispatcher. Failures go through a
 * listener that hands the LocaleException to the view's error method, and the ?. calls skip the
 * view when none is attached.
 */
package vchat.common.voice.join

import kotlinx.coroutines.withContext
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.common.voice.manager.RoomManager
import vchat.common.voice.lastLong

class JoinRoomPresenter : JoinRoomContract.Presenter() {

    override fun createRoom(name: String, roomType: Int, seats: Int) {
        exec(true, object : ExecPresenter.CoroutineScopeExcetionListener {
            override fun onException(source: Exception, error: LocaleException) {
                view?.onCreateRoomError(error)
            }
        }) {
            val info = RoomManager.getInstance().createRoom(name, roomType, seats)
            // Stores the new room's id in the shared top-level lastLong before the view is told
            // the room exists.
            lastLong = info.roomId
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showRoomCreated(info)
            }
        }
    }

    override fun joinRoom(roomId: Long) {
        exec(true, object : ExecPresenter.CoroutineScopeExcetionListener {
            override fun onException(source: Exception, error: LocaleException) {
                view?.onJoinRoomError(error)
            }
        }) {
            val res = RoomManager.getInstance().joinRoom(roomId)
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showRoomJoined(res)
            }
        }
    }
}
