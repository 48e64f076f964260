/*
 * Shows the open live shows in a RecyclerView whose rows the presenter supplies a page at a time:
 * initView asks for the VIP info and the first page, and scrolling down to the last row asks for
 * the next. The presenter answers through the View callbacks, and entering a row is decided by its
 * position. The adapter's static state is switched on in onResume and reset in onDestroy, and its
 * playback stops on pause.
 */
package vchat.video.live

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import vchat.common.entity.LiveRoomInfo
import vchat.common.manager.LocalH5Provider
import vchat.common.mvp.ForegroundActivity
import vchat.video.R
import vchat.video.adapter.LiveShowListAdapter

/**
 * The open live shows, newest first; the next page loads at the list's end. Entering one the
 * user can afford goes to the live page as a viewer; otherwise to recharge.
 */
@Route(path = "/video/live_show_list")
class LiveShowListActivity : ForegroundActivity<VideoLiveShowListContract.Presenter>(), VideoLiveShowListContract.View {

    private val adapter = LiveShowListAdapter()

    override fun getLayoutResId(): Int = R.layout.activity_live_show_list

    override fun createPresenter(): VideoLiveShowListContract.Presenter = LiveShowListPresenter()

    override fun initView(savedInstanceState: Bundle?) {
        val list = findViewById<RecyclerView>(R.id.live_show_list)
        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Only the enter button of a row reacts; other child clicks are ignored.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.enter_liveshow) {
                enter(position)
            }
        }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 skips layout passes and upward scrolls; with 20 rows, the next page is
                // asked for once row 19 is visible while scrolling down.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1) {
                    presenter.fetchHostList(false)
                }
            }
        })
        presenter.fetchVipInfo()
        presenter.fetchHostList(true)
    }

    private fun enter(position: Int) {
        if (presenter.canAffordRoom(position)) {
            presenter.enterRoom(position)
        } else {
            // A room the balance cannot cover leads to the recharge page instead.
            LocalH5Provider.getInstance().openRecharge(this, "", "")
        }
    }

    override fun onHostListLoaded(hosts: List<LiveRoomInfo>, refresh: Boolean) {
        findViewById<View>(R.id.live_show_empty).visibility = View.GONE
        if (refresh) {
            adapter.setNewData(hosts)
        } else {
            // A later page only redraws; hosts is not read, so the rows shown are whatever the
            // adapter's list already holds.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onHostListEmpty(refresh: Boolean) {
        // An empty later page changes nothing; only an empty first page clears the list and shows
        // the empty view.
        if (refresh) {
            adapter.setNewData(null)
            findViewById<View>(R.id.live_show_empty).visibility = View.VISIBLE
        }
    }

    override fun onDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        LiveShowListAdapter.active = true
        adapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        adapter.stopPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        LiveShowListAdapter.reset()
    }
}
