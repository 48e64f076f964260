/*
 * Runs a matching screen that moves between a static waiting state, a looking state, a countdown
 * state and a running state. The running state shows a matched user's profile and a muted video.
 * The fragment is the passive view of InduceMatchContract: the presenter decides which mode to
 * show and calls the show and update methods. The fragment passes clicks, permission results,
 * lifecycle and visibility changes, and EventBus VIP events back to the presenter. Each mode
 * method hides the other view groups before showing its own, and the order of those calls decides
 * whether the shared heads animation ends up visible.
 */
package vchat.video.induce

import android.Manifest
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.PermissionUtils
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DensityUtil
import com.kevin.core.utils.LogUtil
import com.kevin.core.utils.StatusBarUtil
import com.opensource.svgaplayer.SVGAImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vchat.common.agora.LocalPreviewManager
import vchat.common.analytics.Analytics
import vchat.common.call.CallPresenter
import vchat.common.entity.InduceCallUser
import vchat.common.entity.InduceMatch
import vchat.common.entity.ProductInfo
import vchat.common.helper.PermissionHelper
import vchat.common.manager.LocalH5Provider
import vchat.common.manager.VipChangeEvent
import vchat.common.mvp.ForegroundFragment
import vchat.common.widget.QttVideoView
import vchat.common.widget.dialog.DialogBtnListener
import vchat.common.widget.dialog.RoomPayListDialog
import vchat.common.widget.dialog.TipsDialog
import vchat.common.widget.main.MyFrameLayout
import vchat.video.R
import vchat.video.view.InduceMatchVideoView

class InduceMatchFragment : ForegroundFragment<InduceMatchContract.Presenter>(), InduceMatchContract.View {

    /**
     * A lambda rather than a stored value, so each call checks the current grants. It is true only
     * when all three permissions are granted.
     */
    private val permissionCheck = {
        PermissionUtils.isGranted(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
    }

    /**
     * The three dialog references start null and are replaced on each show, so later presenter
     * calls can reach and dismiss the latest instance.
     */
    private var waitingDialog: InduceCallWaitingDialog? = null
    private var positiveResultDialog: InduceCallResultDialog? = null
    private var negativeResultDialog: InduceCallResultDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_inducematch
    }

    override fun initViews(view: View?) {

    }

    /**
     * Toggles the static state's count, texts, start button and heads animation together. Like
     * every helper here it uses view!!, so it must only run while the fragment's view exists.
     */
    private fun showWaitingViews(show: Boolean) {
        view!!.findViewById<AppCompatTextView>(R.id.waiting_girls_num).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.girls_waiting_text).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatButton>(R.id.start_match_btn).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.find_girl_tip).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<SVGAImageView>(R.id.girls_heads_animation).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The start button passes true and the permission result passes false, so a refused system
     * request leads to the explanation dialog instead of another request. Below API 23 the dialog
     * is the only route. When everything is granted, the presenter takes over through
     * onPermissionsGranted.
     */
    private fun requestPermissionsIfNeeded(request: Boolean) {
        if (!permissionCheck()) {
            // Without a system request left to make, the user is sent to the explanation dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request) {
                // Request code 0 is never checked: onRequestPermissionsResult re-runs this method
                // for any result.
                ActivityCompat.requestPermissions(activity as Activity, arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), 0)
            } else {
                showPermissionDialog()
            }
        } else {
            presenter.onPermissionsGranted()
        }
    }

    /**
     * The heads animation is set visible even when show is false, so callers that want it hidden
     * must call a hiding helper afterwards. showRunningMode calls showRunningViews after this one
     * for that reason.
     */
    private fun showCountdownViews(show: Boolean) {
        view!!.findViewById<AppCompatTextView>(R.id.countdown_used_up).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.countdown_time).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.countdown_tip).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<SVGAImageView>(R.id.girls_heads_animation).visibility = View.VISIBLE
    }

    /**
     * Unlike the countdown helper, this one always hides the heads animation, whatever the value
     * of show.
     */
    private fun showLookingViews(show: Boolean) {
        view!!.findViewById<AppCompatTextView>(R.id.looking_title).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<LottieAnimationView>(R.id.looking_animation).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.looking_girls_num).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.looking_tip).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<SVGAImageView>(R.id.girls_heads_animation).visibility = View.GONE
    }

    /**
     * The length is used directly as a pixel width and truncated to Int; for example, 320 gives a
     * 320 px bar. The params are assigned back so the new width takes effect.
     */
    override fun updateProgressBar(length: Long) {
        val params = view!!.findViewById<View>(R.id.progress_bar).layoutParams
        params.width = length.toInt()
        view!!.findViewById<View>(R.id.progress_bar).layoutParams = params
    }

    /**
     * Binds the shared local camera preview into the card and starts it. clearLocalPreview empties
     * that card again.
     */
    override fun startLocalPreview() {
        LocalPreviewManager.instance.run { bindLocalView(view!!.findViewById<CardView>(R.id.local_preview_view)); startPreview(true) }
    }

    /**
     * Built from permission groups rather than single permissions, so the message covers storage,
     * camera and microphone. Confirming hands the dialog to the helper.
     */
    private fun showPermissionDialog() {
        val helper = PermissionHelper(activity)
        val dialog = TipsDialog.builder()
            .setTitleRes(R.string.common_permission_request_title)
            .setContent(helper.buildPermissionMessage(
                Manifest.permission_group.STORAGE,
                Manifest.permission_group.CAMERA,
                Manifest.permission_group.MICROPHONE
            ))
            .setOkTextRes(R.string.common_confirm)
            .setShowCancel(true)
            .setOkListener(object : DialogBtnListener<TipsDialog> {
                override fun onClick(dialog: TipsDialog, view: View?): Boolean {
                    helper.onPermissionDialogConfirm(dialog)
                    return false
                }
            })
            .setCancelListener(object : DialogBtnListener<TipsDialog> {
                override fun onClick(dialog: TipsDialog, view: View?): Boolean {
                    return false
                }
            })
            .build(context)
        dialog.show()
    }

    /**
     * Progress updates that arrive before showWaitingDialog has run are dropped.
     */
    override fun updateWaitingProgress(progress: Float) {
        if (waitingDialog != null) {
            waitingDialog!!.updateProgress(progress)
        }
    }

    override fun createPresenter(): InduceMatchContract.Presenter {
        return InduceMatchPresenter()
    }

    /**
     * The VIP button, heads animation and lock icon are hidden whatever the value of show.
     * showBecomeVipMode is the method that brings the button and lock back.
     */
    private fun showRunningViews(show: Boolean) {
        view!!.findViewById<ConstraintLayout>(R.id.running_group).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatButton>(R.id.become_vip_btn).visibility = View.GONE
        view!!.findViewById<SVGAImageView>(R.id.girls_heads_animation).visibility = View.GONE
        view!!.findViewById<AppCompatImageView>(R.id.video_lock).visibility = View.GONE
    }

    /**
     * Closes the waiting dialog first, so the result dialog replaces it. showFailureResult does
     * the same with the flag set to false.
     */
    override fun showSuccessResult(data: InduceMatch) {
        waitingDialog?.dismiss()
        positiveResultDialog = InduceCallResultDialog.show(childFragmentManager, true, data.nickname)
    }

    override fun dismissPositiveResultDialog() {
        positiveResultDialog?.dismiss()
    }

    override fun updateCountdownTime(time: String) {
        view!!.findViewById<AppCompatTextView>(R.id.countdown_time).text = time
    }

    override fun updateWaitingCount(num: Int) {
        view!!.findViewById<AppCompatTextView>(R.id.waiting_girls_num).text = num.toString()
    }

    /**
     * Running mode moves the status-bar and 56dp bottom padding from the root onto the inner
     * container and zeroes the root. Every other mode method pads the root again, which restores
     * the layout when leaving this mode.
     */
    override fun showRunningMode(data: InduceMatch) {
        LogUtil.verbose("dev_induce", "onRunningMode")
        (view!!.findViewById<ConstraintLayout>(R.id.running_inno_parant)).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))
        (view!!.findViewById<ConstraintLayout>(R.id.induce_root)).setPadding(0, 0, 0, 0)

        // The order matters: showCountdownViews(false) makes the heads animation visible, and the
        // following showRunningViews(true) hides it again.
        showWaitingViews(false)
        showLookingViews(false)
        showCountdownViews(false)
        showRunningViews(true)
        view!!.findViewById<AppCompatTextView>(R.id.user_name).text = data.nickname
        view!!.findViewById<AppCompatTextView>(R.id.user_sign).text = data.profile
        // Builds a line such as "24 · " followed by the nation name when getAge() returns 24.
        view!!.findViewById<AppCompatTextView>(R.id.user_attr).text = data.getAge().toString() + " · " + data.nationName
        val avatarView = view!!.findViewById<FaceImageView>(R.id.user_avatar)
        // The same avatar view gets display type 1 in showBecomeVipMode, so running mode sets type
        // 0 back each time.
        avatarView.setDisplayType(0)
        avatarView.loadUrl(data.userAvatar)

        view!!.findViewById<AppCompatImageView>(R.id.hiyoo_logo).visibility = View.VISIBLE
    }

    override fun clearLocalPreview() {
        view!!.findViewById<CardView>(R.id.local_preview_view).removeAllViews()
    }

    override fun showFailureResult(data: InduceMatch) {
        waitingDialog?.dismiss()
        negativeResultDialog = InduceCallResultDialog.show(childFragmentManager, false, data.nickname)
    }

    override fun dismissNegativeResultDialog() {
        negativeResultDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<ConstraintLayout>(R.id.induce_root)).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))
        // Tapping start reports the click, then checks permissions and allows a system request.
        view.findViewById<AppCompatButton>(R.id.start_match_btn).setOnClickListener {
            Analytics.instance.reportClick("801")
            requestPermissionsIfNeeded(true)
        }
        EventBus.getDefault().register(this)
        view.findViewById<SVGAImageView>(R.id.video_call_btn).setOnClickListener {
            // The VIP button's visibility serves as the lock state: while showBecomeVipMode has it
            // visible, taps open the VIP page instead of starting a call.
            if (view.findViewById<AppCompatButton>(R.id.become_vip_btn).visibility == View.GONE) {
                Analytics.instance.reportClick("802")
                presenter.onVideoCallClick()
            } else {
                LocalH5Provider.getInstance().openVip(context, "Vip Center", "?from=57&right=5")
            }
        }
        // Tapping the video area follows the same rule as the call button, but reports a different
        // click id.
        view!!.findViewById<MyFrameLayout>(R.id.video_view_container).setOnClickListener {
            if (view.findViewById<AppCompatButton>(R.id.become_vip_btn).visibility == View.GONE) {
                Analytics.instance.reportClick("803")
                presenter.onVideoCallClick()
            } else {
                LocalH5Provider.getInstance().openVip(context, "Vip Center", "?from=57&right=5")
            }
        }
        // Leaving the match needs confirmation; only the OK button reaches onExitMatch, and cancel
        // only closes the dialog.
        view!!.findViewById<AppCompatImageView>(R.id.runing_close).setOnClickListener {
            Analytics.instance.reportClick("806")
            TipsDialog.builder()
                .setTitle(getString(R.string.are_you_sure_to_exit_match_now))
                .setOkListener(object : DialogBtnListener<TipsDialog> {
                    override fun onClick(dialog: TipsDialog, view: View?): Boolean {
                        presenter.onExitMatch()
                        return false
                    }
                })
                .setCancelListener(object : DialogBtnListener<TipsDialog> {
                    override fun onClick(dialog: TipsDialog, view: View?): Boolean {
                        return false
                    }
                })
                .build(context).show()
        }

        (view.findViewById<ConstraintLayout>(R.id.induce_root)).post { presenter.onViewReady() }
    }

    /**
     * Pairs with onViewCreated: stops EventBus delivery to VipChange and releases the video
     * player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).destroy()
    }

    /**
     * Re-checks with request set to false, so a denial shows the explanation dialog and a grant
     * reaches the presenter.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        requestPermissionsIfNeeded(false)
    }

    /**
     * Trace of the heads animation: looking(false) hides it, countdown(false) shows it,
     * running(false) hides it, and waiting(true) leaves it visible.
     */
    override fun showStaticMode() {
        LogUtil.verbose("dev_induce", "onStaticMode")
        (view!!.findViewById<ConstraintLayout>(R.id.induce_root)).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))
        showLookingViews(false)
        showCountdownViews(false)
        showRunningViews(false)
        showWaitingViews(true)
        view!!.findViewById<AppCompatImageView>(R.id.hiyoo_logo).visibility = View.GONE
    }

    /**
     * In this order the heads animation ends hidden, because showLookingViews and showRunningViews
     * both set it to GONE. The Lottie animation runs until stopLookingAnimation cancels it.
     */
    override fun showLookingMode() {
        LogUtil.verbose("dev_induce", "onLookingMode")
        (view!!.findViewById<ConstraintLayout>(R.id.induce_root)).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))
        showCountdownViews(false)
        showWaitingViews(false)
        showLookingViews(true)
        view!!.findViewById<LottieAnimationView>(R.id.looking_animation).playAnimation()
        showRunningViews(false)
        view!!.findViewById<AppCompatImageView>(R.id.hiyoo_logo).visibility = View.GONE
    }

    /**
     * The stored dialog is what updateWaitingProgress and both result methods act on.
     */
    override fun showWaitingDialog(data: InduceMatch) {
        waitingDialog = InduceCallWaitingDialog.show(childFragmentManager, data.userAvatar)
    }

    override fun stopLookingAnimation() {
        view!!.findViewById<LottieAnimationView>(R.id.looking_animation).cancelAnimation()
    }

    /**
     * Uses the CallPresenter registered in onInitViews, so that method must have run before a call
     * can be placed.
     */
    override fun callUser(user: InduceCallUser) {
        getExtendPresenter(CallPresenter::class.java).startInduceCall(user, "4")
    }

    override fun updateLookingCount(num: Int) {
        view!!.findViewById<AppCompatTextView>(R.id.looking_girls_num).text = num.toString()
    }

    /**
     * Shows the connecting layout and a tinted avatar cover, then restarts the player muted with
     * the new URL. Either the first frame or an error ends the connecting state, but only while
     * presenter.isMatching() is true, so callbacks that arrive after matching has stopped change
     * nothing.
     */
    override fun showConnectedVideo(data: InduceMatch) {
        view!!.findViewById<AppCompatImageView>(R.id.video_lock).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.connection_layout).visibility = View.VISIBLE
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).cover.visibility = View.VISIBLE
        // The hex literal is a Long because it exceeds Int.MAX_VALUE; toInt keeps the same 32 bits
        // for ColorDrawable.
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).cover.setPlaceholderDrawable(ColorDrawable(0xAA582DBC.toInt()))
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).cover.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).cover.loadUrl(data.userAvatar)
        // Stopping first makes sure the previous clip is not still playing when the new URL is
        // set.
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).stop()
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).setMute(true)
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).setVideoUrl(data.videoUrl)
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).prepare(true)
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).setVideoPlayerListener(object : QttVideoView.IVideoPlayer {
            override fun onBufferingStart() {}

            override fun onBufferingEnd() {}

            override fun onError(i: Int) {
                LogUtil.verbose("dev_induce", "onError:$i")
                if (presenter.isMatching()) {
                    view!!.findViewById<AppCompatImageView>(R.id.video_lock).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.connection_layout).visibility = View.GONE
                    // The cover stays; the watch time still runs, so the match moves on.
                    presenter.onVideoReady()
                }
            }

            override fun onPrepared() {
                // Mute is set both before prepare and again once the player is prepared.
                view!!.findViewById<InduceMatchVideoView>(R.id.video_view).setMute(true)
            }

            override fun onComplete() {

            }

            override fun onFirstFrame() {
                LogUtil.verbose("dev_induce", "onFirstFrameShow")
                if (presenter.isMatching()) {
                    view!!.findViewById<AppCompatImageView>(R.id.video_lock).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.connection_layout).visibility = View.GONE
                    // Only this path hides the cover; the error path leaves it in place.
                    view!!.findViewById<InduceMatchVideoView>(R.id.video_view).hideCover()
                    presenter.onVideoReady()
                }
            }
        })
    }

    /**
     * Any exception from stop, including a missing view, is caught and ignored, so callers never
     * see a failure here.
     */
    override fun pauseVideo() {
        try {
            view!!.findViewById<InduceMatchVideoView>(R.id.video_view).stop()
        } catch (e : Exception) {

        }
    }

    /**
     * The safe calls skip the presenter when it is null. Becoming hidden calls onHidden before
     * onInvisible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.verbose("dev_induce", "isVisibleToUser:$isVisibleToUser")
        if (!isVisibleToUser) {
            presenter?.onHidden()
            presenter?.onInvisible()
        } else if (isVisibleToUser) {
            presenter?.onVisible()
        }
    }

    /**
     * Marks the presenter as foreground and asks it to re-send the current state. onStop clears
     * only the foreground flag.
     */
    override fun onStart() {
        super.onStart()
        LogUtil.verbose("dev_induce", "onStart")
        presenter?.setForeground(true)
        presenter?.refreshState()
    }

    override fun onStop() {
        super.onStop()
        LogUtil.verbose("dev_induce", "onStop")
        presenter?.setForeground(false)
    }

    /**
     * Locks the video behind VIP: it shows the lock and VIP button and covers the video with the
     * avatar. Because the VIP button is now visible, the call button and video area open the VIP
     * page instead of calling.
     */
    override fun showBecomeVipMode(data: InduceMatch) {
        LogUtil.verbose("dev_induce", "onBecomeVipMode")
        Analytics.instance.reportShow("807")
        view!!.findViewById<AppCompatImageView>(R.id.video_lock).visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.connection_layout).visibility = View.GONE
        val avatarView = view!!.findViewById<FaceImageView>(R.id.user_avatar)
        avatarView.setDisplayType(1)
        avatarView.loadUrl(data.userAvatar)

        view!!.findViewById<AppCompatButton>(R.id.become_vip_btn).visibility = View.VISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.hiyoo_logo).visibility = View.GONE
        view!!.findViewById<InduceMatchVideoView>(R.id.video_view).showCover(data.userAvatar)
        view!!.findViewById<AppCompatButton>(R.id.become_vip_btn).setOnClickListener {
            Analytics.instance.reportClick("808")
            LocalH5Provider.getInstance().openVip(context, "Vip Center", "?from=57&right=5")
        }
    }

    /**
     * Registers the CallPresenter that callUser later looks up with getExtendPresenter.
     */
    override fun onInitViews() {
        super.onInitViews()
        addExtendPresenter(CallPresenter())
    }

    /**
     * Runs on the main thread through EventBus. The new VIP info always reaches the presenter
     * first. Becoming VIP and levelling up are exclusive branches, and only the level-up branch
     * refreshes state; any other change just updates the info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun VipChange(event : VipChangeEvent) {
        val info = event.newVip
        presenter?.updateVipInfo(info)
        if (event.becameVip()) {
            LogUtil.debug("dev_induce", "充VIP了")
            presenter.onBecameVip()
        } else if (event.isLevelUp()) {
            LogUtil.debug("dev_induce", "充钻石了")
            presenter.onGotDiamonds()
            presenter.refreshState()
        }
    }

    /**
     * The header view is inflated without a parent and handed to RoomPayListDialog. The cost fills
     * the format string, so a cost of 50 puts 50 into the video_call_needs text.
     */
    override fun showPayDialog(productInfo: ProductInfo, cost: Long) {
        val view = layoutInflater.inflate(R.layout.view_induce_call_pay_topview, null)
        view.findViewById<AppCompatTextView>(R.id.video_call_cost).text = String.format(getString(R.string.video_call_needs), cost)
        view.findViewById<AppCompatTextView>(R.id.num_diamond).text = productInfo.diamond.toString()
        view.findViewById<AppCompatTextView>(R.id.real_price).text = getString(R.string.real_price_text, productInfo.real_price.toString())

        RoomPayListDialog(productInfo, "56", view).run {
            setCallBack(object : RoomPayListDialog.CallBack{
                // Cancelling pays nothing and tells the presenter in this order: hidden first,
                // then cancelled.
                override fun onCancel() {
                    presenter.onHidden()
                    presenter.onPayCancelled()
                }
            })
            showDialog(this@InduceMatchFragment.childFragmentManager)
        }
    }

    /**
     * In this order the heads animation ends visible, because showCountdownViews(true) runs last
     * and always shows it.
     */
    override fun showCountdownMode() {
        LogUtil.verbose("dev_induce", "onCountDownMode")
        Analytics.instance.reportShow("809")
        (view!!.findViewById<ConstraintLayout>(R.id.induce_root)).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, DensityUtil.dp2px(context, 56f))
        showWaitingViews(false)
        showLookingViews(false)
        showRunningViews(false)
        showCountdownViews(true)
        view!!.findViewById<AppCompatImageView>(R.id.hiyoo_logo).visibility = View.GONE
    }

}
