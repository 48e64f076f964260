/*
 * Loads and pages the list of live hosts and keeps it in hostList for the view to index by
 * position. It also caches the user's VIP balance to check room prices. Network calls run through
 * exec off the main thread. List changes and view callbacks switch to the main dispatcher. The
 * presenter listens on EventBus between attachView and detachView, so VIP changes refresh the
 * cached balance only while a view is attached.
 */
package vchat.video.live

import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vchat.common.entity.LiveRoomInfo
import vchat.common.entity.response.LiveShowListResponse
import vchat.common.live.LiveShowManager
import vchat.common.manager.CountryManager
import vchat.common.manager.VipChangeEvent
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException

class LiveShowListPresenter : VideoLiveShowListContract.Presenter() {

    /**
     * Paging cursor sent as last_id. It is replaced by the server's lastId after each non-empty
     * page.
     */
    var lastId = 1
    override fun attachView(view: VideoLiveShowListContract.View?) {
        super.attachView(view)
        EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }

    var vipInfo: VipManager.VipInfo? = null
    var hostList = mutableListOf<LiveRoomInfo>()

    /**
     * A refresh sends last_id 0 and replaces the list. Otherwise the stored cursor is sent and the
     * new page is appended.
     */
    override fun fetchHostList(refresh: Boolean) {
        exec(false) {
            val response = RestClient.builder()
                .setUrl("/xchat/user/userApi/GetLives")
                .putBodyParam("last_id", if (refresh) 0 else lastId)
                .syncClient(LiveShowListResponse::class.java)
                .create()
            // An empty page leaves both lastId and hostList unchanged and only tells the view.
            if (response.hosts.size > 0) {
                // Flags are filled on the background thread before the list is touched on the main
                // thread.
                fillCountryFlags(response.hosts)
                lastId = response.lastId
                withContext(ExecPresenter.mainDispatcher()) {
                    if (refresh) {
                        // This assigns the response list itself rather than copying it. Later
                        // pages are appended to that same list.
                        hostList = response.hosts
                    } else {
                        hostList.addAll(response.hosts)
                    }
                    view.onHostListLoaded(hostList, refresh)
                }
            } else {
                withContext(ExecPresenter.mainDispatcher()) { view.onHostListEmpty(refresh) }
            }
        }
    }

    override fun fetchVipInfo() {
        exec(false) {
            // The result may be null. In that case canAffordRoom returns false and getVipBalance
            // returns 0 until a later fetch.
            vipInfo = VipManager.instanceLazy.vipInfoOrNull
        }
    }

    override fun getRoom(position: Int): LiveRoomInfo {
        return hostList[position]
    }

    /**
     * Compares the cached diamond balance with the room price. For example, 100 diamonds against a
     * price of 120 gives false.
     */
    override fun canAffordRoom(position: Int): Boolean {
        val room = hostList[position]
        if (room != null && vipInfo != null) {
            return vipInfo?.diamond!! >= room.price
        }
        return false
    }

    override fun getVipBalance(): Long {
        return vipInfo?.diamond?:0
    }

    override fun enterRoom(position: Int) {
        // The room is captured before the async call, so the error handling marks or removes this
        // same object even if the list has been reloaded meanwhile.
        val room = hostList[position]
        exec(object : ExecPresenter.Exec<Boolean>() {
            override fun doInBackground(): Boolean {
                LiveShowManager.instance.enterLiveRoomSync(room.roomId)
                return true
            }

            override fun onSuccess(result: Boolean) {
                LiveShowManager.instance.enterAsViewer()
            }

            override fun onError(error: LocaleException) {
                super.onError(error)
                // Code 2550 marks the room busy. Codes 2551 and 2543 remove it from the list. The
                // view is only told to refresh if it is still attached.
                if(error.code==2550){//busy
                    room.setIsBusy(1)
                    LogUtil.debug("dev_liveroom","主播在忙线")
                    if (isViewAttached()) {
                        view.onDataChanged()
                    }
                }else if(error.code == 2551||error.code==2543){//end live
                    LogUtil.debug("dev_liveroom","主播已经下播")
                    hostList.remove(room)
                    if (isViewAttached()) {
                        view.onDataChanged()
                    }
                }
            }
        })
    }

    /**
     * Looks up each creator's nation in the country map. An unknown nation passes a null flag.
     * afterJsonBind is then called on each user.
     */
    private fun fillCountryFlags(rooms: List<LiveRoomInfo>) {
        val countryMap = CountryManager.instanceLazy.getCountryMap()
        for (roomInfo in rooms) {
            val user = roomInfo.creator
            val country = countryMap[user.nation]
            user.setFlag(country?.flag)
            user.afterJsonBind()
        }
    }


    /**
     * Delivered on the main thread whenever VIP data changes, so the cached balance is fetched
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VipChangeEvent) {
        fetchVipInfo()
    }
}
