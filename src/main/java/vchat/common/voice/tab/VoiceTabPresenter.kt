/*
 * Loads the voice tab's room list page by page and keeps the in-room icon in step with
 * RoomManager. refresh, retry and loadMore all funnel into load with a page number. load fetches
 * and maps rooms inside exec, then switches to the main dispatcher to change the shared page and
 * items state and report to the view. The current-room icon is re-pushed after every successful
 * load, when the tab is shown or started, and after leaving a room.
 */
package vchat.common.voice.tab

import com.google.gson.annotations.SerializedName
import com.kevin.core.app.KlCore
import com.kevin.core.http.net.RestClient
import kotlinx.coroutines.withContext
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.common.voice.ResRoomInfo
import vchat.common.voice.SeatInfo
import vchat.common.voice.join.JoinRoomActivity
import vchat.common.voice.manager.RoomManager

/**
 * The voice tab's room list from the server, a page at a time, and the room the user is in.
 */
class VoiceTabPresenter : VoiceTabContract.Presenter() {
    /**
     * The last page that loaded successfully; loadMore asks for page + 1, so a failed load-more
     * asks for the same page again next time.
     */
    private var page = 1
    /**
     * Grows across pages and is cleared only when page 1 arrives, so a refresh replaces the list
     * rather than appending to it.
     */
    private val items = ArrayList<VoiceTabContract.Item>()

    override fun refresh() {
        load(1)
    }

    override fun loadMore() {
        load(page + 1)
    }

    override fun retry() {
        // Unlike refresh, retry puts the view into its refreshing state itself before reloading
        // page 1.
        view?.showRefreshing()
        load(1)
    }

    override fun onVisible() {
        showCurrentRoom()
    }

    override fun onViewStart() {
        showCurrentRoom()
    }

    override fun enterCurrentRoom() {
        // Without a current room this does nothing.
        val room = RoomManager.getInstance().currentRoom ?: return
        JoinRoomActivity.startJoin(KlCore.getAppContext(), room.roomId)
    }

    override fun quitRoom(create: Boolean) {
        // leaveRoom runs inside exec; only afterwards does the view hear about it on the main
        // dispatcher, so the icon reflects the left state before onRoomLeft is called.
        exec(true, null) {
            RoomManager.getInstance().leaveRoom()
            withContext(ExecPresenter.mainDispatcher()) {
                showCurrentRoom()
                view?.onRoomLeft(create)
            }
        }
    }

    private fun showCurrentRoom() {
        val manager = RoomManager.getInstance()
        view?.setVoiceIconVisible(manager.isInRoom(), manager.currentRoom)
    }

    private fun load(page: Int) {
        exec(false, object : ExecPresenter.CoroutineScopeExcetionListener {
            override fun onException(source: Exception, error: LocaleException) {
                // A failed first page shows the error screen; a failed later page keeps the shown
                // list and ends load-more with noMore false, so more can still be asked for.
                if (page == 1) {
                    view?.finishRefresh(false)
                    view?.showNetError()
                } else {
                    view?.finishLoadMore(false)
                }
            }
        }) {
            val res = RestClient.builder()
                .setUrl("/xchat/voiceRoom/voiceRoomApi/GetVoiceRooms")
                .putBodyParam("page", page)
                .syncClient(RoomListRes::class.java)
                .create()
            val rooms = res.rooms.map { r ->
                r.toRoomInfo(r.seats.map { SeatInfo(it.seat_id, it.is_open, it.status, it.is_owner, it.user) }).apply {
                    // The server flags are 1 for true; any other value maps to false.
                    isGameRunning = r.is_adventuring == 1
                    isLoaded = r.is_heart_drawing == 1
                }
            }
            withContext(ExecPresenter.mainDispatcher()) {
                if (page == 1) {
                    items.clear()
                }
                for (room in rooms) {
                    // The tint follows the item's position in the whole list, so colours continue
                    // across pages: the sixth item (index 5) gets COLORS[5 % 4], which is
                    // COLORS[1].
                    items.add(VoiceTabContract.Item(room, COLORS[items.size % COLORS.size]))
                }
                // The page is recorded only here, after success, so loadMore advances only past
                // pages that actually loaded.
                this@VoiceTabPresenter.page = page
                // Only has_next == 0 stops further loading; any other value allows it.
                val noMore = res.has_next == 0
                view?.showContent()
                // A copy is passed so the view never holds the list that later loads clear or
                // extend.
                view?.showRoomList(ArrayList(items))
                if (page == 1) {
                    view?.finishRefresh(noMore)
                } else {
                    view?.finishLoadMore(noMore)
                }
                showCurrentRoom()
            }
        }
    }

    private data class RoomListRes(
        @SerializedName("rooms") val rooms: List<ResRoomInfo>,
        @SerializedName("has_next") val has_next: Int
    )

    companion object {
        /** The tints of the room cards, taken in turn. */
        private val COLORS = intArrayOf(0x33FF7043, 0x3342A5F5, 0x3366BB6A, 0x33AB47BC)
    }
}
