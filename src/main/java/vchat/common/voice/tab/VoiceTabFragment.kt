/*
 * Shows a two-column grid of voice rooms with pull-to-refresh and load-more, and switches between
 * a network error view, a countdown panel and the room list. A VoiceTabContract.Presenter drives
 * the screen through the view methods here. Taps go back to it (refresh, loadMore, retry,
 * quitRoom, enterCurrentRoom) or open JoinRoomActivity directly. A second presenter,
 * SvgaPlayPresenter, is added in onInitViews and returns its decoded animation through showVideo.
 * Creating a room first checks the audio permissions and may go through a request with code 0
 * before it continues. Rows are bound by one of two item providers, chosen by roomType; they share
 * the count, badge and creator binding in AbsRoomProvider.
 */
package vchat.common.voice.tab

import android.Manifest
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.innotech.deercommon.utils.StatusBarUtil
import com.kevin.core.app.KlCore
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DensityUtil
import com.kevin.core.utils.LogUtil
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import vchat.common.R
import vchat.common.agora.VoiceTimeManager
import vchat.common.analytics.Analytics
import vchat.common.manager.LocalH5Provider
import vchat.common.manager.UserManager
import vchat.common.mvp.ForegroundFragment
import vchat.common.player.SvgaPlayPresenter
import vchat.common.player.SvgaPlayerContract
import vchat.common.voice.RoomInfo
import vchat.common.voice.categoryMap
import vchat.common.voice.join.JoinRoomActivity
import vchat.common.voice.manager.RoomManager
import vchat.common.widget.ErrorView
import vchat.common.widget.ToastUtils
import vchat.common.widget.dialog.DialogBtnListener
import vchat.common.widget.dialog.TipsDialog

/**
 * Implements both the voice tab view contract and the SVGA player view contract, so the same
 * fragment receives list updates and the animation results.
 */
class VoiceTabFragment : vchat.common.mvp.ForegroundFragment<VoiceTabContract.Presenter>(), VoiceTabContract.View,
    SvgaPlayerContract.View {

    /**
     * Created once per fragment instance and attached to the RecyclerView again each time
     * onViewCreated runs, so the adapter and its data can outlive a destroyed view.
     */
    private val roomAdapter: Adapter = Adapter()
    /**
     * Evaluated on every call rather than cached, and true only when both audio permissions are
     * granted.
     */
    private val permissionCheck: () -> Boolean = {
        PermissionUtils.isGranted(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
        )
    }

    /**
     * Asks for the audio permissions first; when they were just refused ([afterPermissionRequest] true) only a toast is shown.
     */
    private fun createRoom(afterPermissionRequest: Boolean) {
        // A single missing permission is enough to stop creation here.
        if (!permissionCheck()) {
            if (afterPermissionRequest) {
                ToastUtils.show(R.string.voice_create_room_permis_fail)
            } else {
                // Request code 0 must stay equal to the check in onRequestPermissionsResult, which
                // calls createRoom(true) again with the result.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS
                    ), 0
                )
            }
            // Returns in both branches, because the permission answer arrives later and creation
            // resumes from onRequestPermissionsResult.
            return
        }
        (context?:return).apply{
            // While the user is already in a room, a confirmation dialog appears first. On OK the
            // presenter quits the room with true, and room creation is expected to follow through
            // onRoomLeft.
            if (RoomManager.getInstance().currentRoom == null) {
                // Not in any room, so the create screen opens without a dialog.
                JoinRoomActivity.startCreate(this)
            } else {
                val builder = TipsDialog.builder()
                builder.setOkTextRes(R.string.voice_room_switch_dialog_yes)
                builder.setCancelTextRes(R.string.voice_room_switch_dialog_no)
                builder.setTitleRes(R.string.voice_room_switch_dialog_tip)
                builder.setOkListener(object : DialogBtnListener<TipsDialog> {
                    override fun onClick(dialog: TipsDialog, v: View?): Boolean {
                        presenter.quitRoom(true)
                        return false
                    }
                })
                builder.build(this).show()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.voice_tab_fragment
    }

    override fun initViews(view: View) {
    }

    /**
     * The safe call allows a null presenter here, unlike the other presenter calls in this class.
     * Only a change to visible notifies the presenter; becoming hidden does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser)  {
            presenter?.onVisible()
        }
    }

    /**
     * Shared by the create button and the empty-list button. It passes false, so a missing
     * permission leads to a request rather than a toast.
     */
    private fun startCreateRoom() {
        createRoom(false)
    }

    /**
     * Ends the load-more animation and disables load-more once noMore is true. It turns refresh
     * back on, which showLoadingMore had disabled.
     */
    override fun finishLoadMore(noMore: Boolean) {
        LogUtil.info("voicetabfresh", noMore.toString())

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.finishLoadMore()

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.setEnableLoadMore(!noMore)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.setEnableRefresh(true)
    }

    /**
     * The arguments are no delay, a successful finish and the noMore flag. Both gestures are
     * restored, with load-more only while more pages remain.
     */
    override fun finishRefresh(noMore: Boolean) {
        LogUtil.info("voicetabfresh", noMore.toString())

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.finishRefresh(0, true, noMore)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.setEnableRefresh(true)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.setEnableLoadMore(!noMore)
    }

    /**
     * Hides both the countdown panel and the list, so that only the error view with its retry
     * button is left.
     */
    override fun showNetError() {
        LogUtil.info("voicetab", "")
        requireView().findViewById<ErrorView>(R.id.bad_net_error_view).visibility = android.view.View.VISIBLE

        requireView().findViewById<VoiceCountView>(R.id.voice_count_view).visibility = android.view.View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.content).visibility = android.view.View.GONE
    }

    /**
     * Also hides the countdown panel, so that the panel and the list are never shown together
     * through this path.
     */
    override fun showContent() {
        LogUtil.info("voicetab", "")
        requireView().findViewById<ErrorView>(R.id.bad_net_error_view).visibility = android.view.View.GONE

        requireView().findViewById<VoiceCountView>(R.id.voice_count_view).visibility = android.view.View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.content).visibility = android.view.View.VISIBLE
    }

    /**
     * Starts the load-more animation without a drag: no delay, a 400 ms animation, a drag rate of
     * 1 and animation only. Both gestures are then turned off (!true is false) until
     * finishLoadMore or finishRefresh turns them back on, so a refresh cannot overlap a load.
     */
    override fun showLoadingMore() {
        LogUtil.info("voicetabfresh", "")

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.autoLoadMore(0, 400, 1.0f, true)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.setEnableLoadMore(!true)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.setEnableRefresh(false)
    }

    /**
     * Same pattern as showLoadingMore, for refresh. Gestures stay off until a finish call from the
     * presenter.
     */
    override fun showRefreshing() {
        LogUtil.info("voicetabfresh", "")

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.autoRefresh(0, 400, 1.0f, true)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.setEnableLoadMore(!true)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.setEnableRefresh(false)
    }

    /**
     * Only updates the panel's data. Its visibility stays as it is, so calls made while the panel
     * is hidden change nothing on screen.
     */
    override fun updateTime(timeObj: VoiceTimeManager.TimeObj) {
        requireView().findViewById<VoiceCountView>(R.id.voice_count_view).setData(timeObj)
    }

    /**
     * Nothing happens here unless a new room is to be made next. Then the create screen opens
     * only while the fragment still has a context.
     */
    override fun onRoomLeft(createNext: Boolean) {
        if (!createNext) {
            return
        }
        (context?:return).apply {
            JoinRoomActivity.startCreate(this)
        }
    }

    override fun setVoiceIconVisible(show: Boolean, roomInfo: RoomInfo?) {
        LogUtil.info("voicetab", show.toString())

        // Visibility is applied before the early return so that a hidden icon is never given a
        // user. When shown, a null roomInfo passes a null creator to setUser.
        requireView().findViewById<VoiceIcon>(R.id.voice_icon).visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            return
        }
        requireView().findViewById<VoiceIcon>(R.id.voice_icon).setUser(roomInfo?.creator)
    }

    /**
     * The show report and the animation fire only when the panel goes from hidden to visible. For
     * example, a first call with the panel GONE reports and plays; a second call with it VISIBLE
     * skips both and only rebinds the click and the data.
     */
    override fun showTimeView(timeObj: VoiceTimeManager.TimeObj) {
        LogUtil.info("voicetab", "")
        requireView().findViewById<ErrorView>(R.id.bad_net_error_view).visibility = android.view.View.GONE
        if (requireView().findViewById<VoiceCountView>(R.id.voice_count_view).visibility != android.view.View.VISIBLE) {
            Analytics.instance.reportShow("show_to_game")
            // The decoded animation comes back through showVideo, which hands it to the count
            // view.
            getExtendPresenter(SvgaPlayPresenter::class.java).play(timeObj.svgaUrl)
        }
        // The listener is replaced on every call, so a tap always opens the scheme of the latest
        // timeObj.
        requireView().findViewById<VoiceCountView>(R.id.voice_count_view).findViewById<View>(R.id.svga_view).setOnClickListener {
            Analytics.instance.reportClick("click_to_game")
            LocalH5Provider.getInstance().openScheme(
                it.getContext(),
                timeObj.scheme,
                "106"
            )
        }
        // Made visible only after the check above, so that check sees the previous state.
        requireView().findViewById<VoiceCountView>(R.id.voice_count_view).visibility = android.view.View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.content).visibility = android.view.View.GONE
        requireView().findViewById<VoiceCountView>(R.id.voice_count_view).setData(timeObj)
    }

    /**
     * The adapter data is replaced as a whole. An empty list shows the empty_room view, whose
     * button starts room creation.
     */
    override fun showRoomList(rooms: List<VoiceTabContract.Item>) {
        LogUtil.info("voicetab", rooms.size.toString())

        roomAdapter.setNewData(rooms)
        if (rooms.isEmpty()) {
            requireView().findViewById<ErrorView>(R.id.empty_room).visibility = View.VISIBLE
            return
        }
        requireView().findViewById<ErrorView>(R.id.empty_room).visibility = View.GONE
    }

    override fun showVideo(entity: SVGAVideoEntity) {
        requireView().findViewById<VoiceCountView>(R.id.voice_count_view).playVideo(entity)
    }

    /**
     * Registers the extra presenter that showTimeView later looks up through getExtendPresenter,
     * so this must run before any countdown is shown.
     */
    override fun onInitViews() {
        super.onInitViews()
        addExtendPresenter(SvgaPlayPresenter())
    }

    override fun createPresenter(): VoiceTabContract.Presenter {
        return VoiceTabPresenter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.info("voicetab", "[onActivityCreated]")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtil.info("voicetab", "[onAttach]")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.info("voicetab", "[onDestroy]")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.info("voicetab", "[onDestroyView]")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtil.info("voicetab", "[onDetach]")

    }

    /**
     * Only request code 0 from createRoom is handled. createRoom(true) checks the permissions
     * again, so a refusal ends in a toast instead of a second request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0) {
            createRoom(true)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.info("voicetab", "")

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtil.info("voicetab", "[onSaveInstanceState]")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.info("voicetab", "")
        // Notifies the presenter on every start, not only the first one.
        presenter.onViewStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Top padding equals the status bar height and bottom padding is 56dp, which keeps the
        // content clear of both edges.
        requireView().findViewById<FrameLayout>(R.id.root_view).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))

        requireView().findViewById<TextView>(R.id.create_room).setOnClickListener {
            startCreateRoom()
        }

        requireView().findViewById<ErrorView>(R.id.bad_net_error_view).getBtn().setOnClickListener {
            presenter.retry()
        }

        requireView().findViewById<VoiceIcon>(R.id.voice_icon).findViewById<View>(R.id.header)
            .setOnClickListener {
                presenter.enterCurrentRoom()
            }

        // The close icon asks for confirmation and then quits with false, so onRoomLeft stops
        // there and opens no create screen.
        requireView().findViewById<VoiceIcon>(R.id.voice_icon).findViewById<View>(R.id.close)
            .setOnClickListener {
                val builder = TipsDialog.builder()
                builder.setOkTextRes(R.string.voice_room_switch_dialog_yes)
                builder.setCancelTextRes(R.string.voice_room_switch_dialog_no)
                builder.setTitleRes(R.string.voice_room_switch_dialog_tip)
                builder.setOkListener(object : DialogBtnListener<TipsDialog> {
                    override fun onClick(
                        dialog: TipsDialog,
                        v: View?
                    ): kotlin.Boolean {
                        presenter.quitRoom(false)
                        return false
                    }
                })
                builder.build(context).show()
            }

        requireView().findViewById<ErrorView>(R.id.empty_room).getBtn().setOnClickListener {
            startCreateRoom()
        }

        // Gestures only forward to the presenter. The presenter ends them through finishRefresh or
        // finishLoadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                LogUtil.info("voicetab", "")
                presenter.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                LogUtil.info("voicetab", "")
                presenter.refresh()
            }

        })

        // An entry that is not a VoiceTabContract.Item, or a fragment without a context, ends the
        // click silently.
        roomAdapter.setOnItemClickListener { adapter, _, position ->
            val item: VoiceTabContract.Item =
                adapter.data.get(position) as? VoiceTabContract.Item ?: return@setOnItemClickListener
            (context?:return@setOnItemClickListener).apply {

                val currentRoom = RoomManager.getInstance().currentRoom
                // Only the creator of the current room is asked before switching to another one
                if (currentRoom != null && item.roomInfo.roomId != currentRoom.roomId && currentRoom.creator.userId == UserManager.getInstance().userInfo.userId) {
                    val builder = TipsDialog.builder()
                    builder.setOkTextRes(R.string.voice_room_switch_dialog_yes)
                    builder.setCancelTextRes(R.string.voice_room_switch_dialog_no)
                    builder.setTitleRes(R.string.voice_room_switch_dialog_tip)
                    builder.setOkListener(object : DialogBtnListener<TipsDialog> {
                        override fun onClick(
                            dialog: TipsDialog,
                            v: android.view.View?
                        ): Boolean {
                            // this@apply is the fragment's context captured in the apply block,
                            // and it starts the join for the tapped room.
                            JoinRoomActivity.startJoin(this@apply, item.roomInfo.roomId)
                            return false
                        }
                    })
                    builder.build(this@VoiceTabFragment.context).show()
                    return@setOnItemClickListener
                }
                // Reached when there is no current room, when the tapped room is the current one,
                // or when the user did not create the current room; each of these joins without a
                // dialog.
                JoinRoomActivity.startJoin(this, item.roomInfo.roomId)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = roomAdapter
            // Two spans per row. The item decoration below computes its offsets from position
            // parity and assumes this count.
            layoutManager = GridLayoutManager(this@VoiceTabFragment.context, 2)


            val edgeGap = DensityUtil.dp2px(this@VoiceTabFragment.context, 9F)//和外边框的gap
            val innerGap = DensityUtil.dp2px(this@VoiceTabFragment.context, 1F)//内部项目和项目的gap
            val rowGap = DensityUtil.dp2px(this@VoiceTabFragment.context, 2F)//行gap
            val firstRowGap = DensityUtil.dp2px(this@VoiceTabFragment.context, 6F)//首行gap

            // Negative offsets pull items toward each other and toward the previous row. For
            // example, position 0 gets left 9dp, right -1dp and top -6dp; position 3 gets left
            // -1dp, right 9dp and top -2dp. The bottom is always 0.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: android.view.View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildLayoutPosition(view)
                    outRect.top = -rowGap
                    if (position < 2) {
                        //首行
                        outRect.top = -firstRowGap
                    }
                    if (position % 2 == 0) {
                        outRect.right = -innerGap
                        outRect.left = edgeGap
                    } else {
                        outRect.right = edgeGap
                        outRect.left = -innerGap
                    }

                    outRect.bottom = 0
                }
            })
        }
        // Each view creation starts a fresh load, including when the view is recreated for an
        // existing fragment instance.
        presenter.refresh()
        LogUtil.info("voicetab", "[onViewCreated]")

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        LogUtil.info("voicetab", "[onViewStateRestored]")
    }

    /**
     * The view type is the room's roomType. Only 0 (UserProvider) and 1 (OfficialProvider) have a
     * registered provider.
     */
    private class Adapter : MultipleItemRvAdapter<VoiceTabContract.Item, BaseViewHolder>(null) {
        override fun getViewType(item: VoiceTabContract.Item): kotlin.Int {
            return item.roomInfo.roomType
        }

        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(OfficialProvider())
            mProviderDelegate.registerProvider(UserProvider())
        }

        init {
            // finishInitialize has the base adapter call registerItemProvider, so the providers
            // exist before any binding.
            this.finishInitialize()
        }
    }

    /**
     * Binds rooms of view type 0. It adds either a tag image or a category text, plus a colored
     * overlay and the title, on top of the shared binding.
     */
    private class UserProvider : AbsRoomProvider() {
        override fun convert(
            helper: BaseViewHolder,
            data: VoiceTabContract.Item,
            position: kotlin.Int
        ) {
            super.convert(helper, data, position)
            val tag: String = data.roomInfo.tagUrl
            helper.getView<FaceImageView>(R.id.tag).also {
                // An empty tagUrl hides the tag image but keeps its space (INVISIBLE) and shows
                // the category text instead. A category missing from categoryMap gives an empty
                // text.
                if (tag.length == 0) {
                    it.visibility = View.INVISIBLE
                    helper.getView<TextView>(R.id.des).visibility = View.VISIBLE
                    val categoryRes = categoryMap[data.roomInfo.category]
                    helper.setText(R.id.des, if (categoryRes == null) "" else KlCore.getApplicationContext().getString(categoryRes))
                } else {
                    it.loadImage(tag)
                    it.visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.des).visibility = View.INVISIBLE
                }
            }
            // The overlay drawable comes from a per-color cache, so rows with the same color share
            // one drawable object.
            helper.getView<ImageView>(R.id.fg).setImageDrawable(getColorDrawable(data.color))
            helper.setText(R.id.room_title, data.roomInfo.name)
        }

        override fun layout(): Int {
            return R.layout.room_voice_item
        }

        override fun viewType(): kotlin.Int {
            return 0
        }
    }

    /**
     * Binds rooms of view type 1. It adds a preview image of the creator's avatar on top of the
     * shared binding.
     */
    private class OfficialProvider : AbsRoomProvider() {
        override fun convert(
            helper: BaseViewHolder,
            data: VoiceTabContract.Item,
            position: kotlin.Int
        ) {
            super.convert(helper, data, position)
            helper.getView<FaceImageView>(R.id.preview).also {
                // Passes the 6dp radius for the first two corner arguments and 0 for the last two.
                it.setCornerRadius(previewSize.toFloat(), previewSize.toFloat(), 0f, 0f)
                it.loadImage(data.roomInfo.creator.thumbnailAvatar)
            }
        }

        override fun layout(): Int {
            return R.layout.room_voice_official_item
        }

        override fun viewType(): kotlin.Int {
            return 1
        }

        companion object {
            /**
             * Computed once, when the companion is first used, from the application context.
             */
            private val previewSize = DensityUtil.dp2px(KlCore.getApplicationContext(), 6.0f)
        }
    }

    private abstract class AbsRoomProvider : BaseItemProvider<
            VoiceTabContract.Item,
            BaseViewHolder
            >() {

        companion object {
            /**
             * Converted from 6dp once and shared by every provider's corner drawables.
             */
            private val cornerRadius: Float = DensityUtil.dp2px(KlCore.getApplicationContext(), 6f).toFloat()
        }

        override fun convert(
            helper: BaseViewHolder,
            item: VoiceTabContract.Item,
            position: kotlin.Int
        ) {
            // Counts above 999 are capped in the label: 1000 shows "999+", while 999 shows "999".
            helper.setText(R.id.count, if (item.roomInfo.onlineNum > 999) "999+" else item.roomInfo.onlineNum.toString())
            // A running game takes precedence over isLoaded. With neither flag set, the badge is
            // hidden.
            if (item.roomInfo.isGameRunning) {
                helper.setVisible(R.id.game, true)
                helper.setImageResource(R.id.game, R.mipmap.room_list_ad_icon)
            } else if (item.roomInfo.isLoaded) {
                helper.setVisible(R.id.game, true)
                helper.setImageResource(R.id.game, R.mipmap.room_list_heart_icon)
            } else {
                helper.setVisible(R.id.game, false)
            }
            helper.setText(R.id.name, item.roomInfo.creator.showRemarkName)
            helper.getView<FaceImageView>(R.id.header).also {
                it.loadImage(item.roomInfo.creator.thumbnailAvatar)
            }
        }

        // Each provider instance holds its own cache, keyed by color. Entries are never removed,
        // so the cache grows by one per distinct color seen.
        private val colorDrawables = HashMap<kotlin.Int?, GradientDrawable?>()

        // Only the top corners are rounded
        private fun createCornerDrawable(): GradientDrawable? {
            val g = GradientDrawable()
            g.shape = GradientDrawable.RECTANGLE
            g.setCornerRadii(floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    0f, 0f, 0f, 0f))
            return g
        }

        // Returns the cached drawable for the color. On a miss it creates a rounded drawable,
        // tints it and stores it, so later rows with that color reuse the same object.
        protected fun getColorDrawable(color: kotlin.Int): Drawable? {
            var g = colorDrawables[color]
            if (g == null) {
                g = createCornerDrawable()
                g!!.setColor(color)
                colorDrawables[color] = g
            }
            return g
        }

    }


}
