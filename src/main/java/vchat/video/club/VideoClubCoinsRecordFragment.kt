/*
 * Shows a bottom dialog with a list of coin records and up to three gift slots, filled from the
 * two lists passed to the constructor. onViewCreated reads both lists once: a null list dismisses
 * the dialog, an empty coin list shows the empty view, and a non-empty one is handed to the nested
 * Adapter through a RecyclerView. Views are reached through findCachedView, which keeps
 * findViewById results in a map that onDestroyView clears. The no-argument constructor passes two
 * nulls, so a dialog built that way dismisses itself as soon as its view is created.
 */
package vchat.video.club

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.innotech.deercommon.ui.EmptyView

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

import vchat.common.entity.GiftBean
import vchat.common.mvp.BottomFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.widget.room.NightClubGiftView
import vchat.video.R

class VideoClubCoinsRecordFragment(private val coinItems: List<VideoClubContract.CoinItem>?,
                                   private val gifts: List<GiftBean>?) :
        BottomFragmentDialog<ForegroundPresenter<ForegroundView?>?>() {
    constructor() : this(null, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout_ attributes on the root of the XML are not applied
        // against any container.
        return inflater.inflate(R.layout.video_club_coin_list_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.arrow) as ImageView?)?.setOnClickListener { dismiss() }
        // dismiss does not return from this method, so the gift block below still runs even after
        // a null coin list.
        if (coinItems == null) {
            dismiss()
        } else if (coinItems.isEmpty()) {
            (findCachedView(R.id.empty) as EmptyView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.recycler_view) as RecyclerView).adapter = adapter
            (findCachedView(R.id.recycler_view) as RecyclerView).layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // One-pixel light grey divider between rows
            decoration.setDrawable(object : ColorDrawable(0xFFE0E0E0.toInt()) {
                // ColorDrawable reports no intrinsic size of its own, and the decoration sizes
                // each divider from this value.
                override fun getIntrinsicHeight(): Int {
                    return 1
                }
            })
            (findCachedView(R.id.recycler_view) as RecyclerView).addItemDecoration(decoration)
            // setNewData replaces whatever the adapter held with this list.
            adapter.setNewData(coinItems)
        }
        if (gifts != null) {
            // Gifts fill three fixed slots in order: with two gifts, item_1 and item_2 become
            // visible and item_3 keeps its layout visibility. Any gift past the third is not
            // shown.
            if (gifts.size > 0) {
                (findCachedView(R.id.item_1) as NightClubGiftView).visibility = View.VISIBLE
                (findCachedView(R.id.item_1) as NightClubGiftView).setGiftBean(gifts[0])
            }
            if (gifts.size > 1) {
                (findCachedView(R.id.item_2) as NightClubGiftView).visibility = View.VISIBLE
                (findCachedView(R.id.item_2) as NightClubGiftView).setGiftBean(gifts[1])
            }
            if (gifts.size > 2) {
                (findCachedView(R.id.item_3) as NightClubGiftView).visibility = View.VISIBLE
                (findCachedView(R.id.item_3) as NightClubGiftView).setGiftBean(gifts[2])
            }
        } else {
            dismiss()
        }
    }

    class Adapter : BaseQuickAdapter<VideoClubContract.CoinItem, BaseViewHolder>(R.layout.video_club_coin_list_item) {
        /**
         * Holds one formatter per adapter, and each row reuses it.
         */
        private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH)
        override fun convert(helper: BaseViewHolder, item: VideoClubContract.CoinItem) {
            val title = helper.getView<TextView>(R.id.title)
            val time = helper.getView<TextView>(R.id.time)
            val price = helper.getView<TextView>(R.id.price)
            // Type 25 picks the time title string, and every other type picks the gift title
            // string. Both take the user's remark name.
            if (item.type == 25) {
                title.text = helper.itemView.context.getString(R.string.video_club_coin_list_item_time_title, item.user.showRemarkName)
            } else {
                title.text = helper.itemView.context.getString(R.string.video_club_coin_list_item_gift_title, item.user.showRemarkName)
            }
            // The item time is in seconds
            time.text = dateFormat.format(java.lang.Long.valueOf(item.time * 1000))
            // Coins of 30 show as "+30".
            price.text = "+" + item.coins
        }
    }

    private val adapter = Adapter()

    private var viewCache: HashMap<Int, View?>? = null
    public fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks up a view of the fragment's layout by id, caching the result
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null stored for an id that was not found counts as a miss, so that id is looked up
        // again on each call.
        var cached = viewCache!![viewId]
        if (cached == null) {
            // Before the view exists, or after it is destroyed, this returns null and caches
            // nothing.
            val root = view ?: return null
            cached = root.findViewById(viewId)
            viewCache!![viewId] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so a recreated view would otherwise
        // get stale views back.
        clearViewCache()
    }
}
