/*
 * Defines the contract between the video-call screen and its presenter, and the chat message
 * models the screen shows. The View side gets call time, diamond balance, call state, charge
 * prompts, remote call operations and the local and remote video views to attach. The Presenter
 * side takes user actions such as hang up, accept, reject, mute, camera switch and speaker.
 * MessageData wraps one payload, and its type picks the row layout in the message list.
 */
package vchat.video.v2

import com.kevin.core.app.KlCore
import vchat.common.call.CallManager
import vchat.common.entity.ChargeInfo
import vchat.common.entity.GiftBean
import vchat.common.greendao.user.UserBase
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.video.R

interface FaceVideo2Contract {

    /**
     * type selects the row provider in the message list: 0 for incoming text, 1 for outgoing text,
     * 2 for incoming gift and 3 for outgoing gift, and only the payload that matches it is read.
     */
    class MessageData(
        flags: Int,
        val type: Int,
        val giftIn: MessageGiftIn? = null,
        val giftOut: MessageGiftOut? = null,
        val messageIn: MessageIn? = null,
        val messageOut: MessageOut? = null,
        val liveMessage: LiveMessage? = null,
    ) {}

    class MessageGiftIn(from: UserBase, giftBean: GiftBean) {
        val user = from
        val gift = giftBean

        init {
            // the formatted text is built but not kept
            KlCore.getAppContext().getString(
                R.string.face_video2_messages_list_item_gift_in,
                user.getShowRemarkName(),
                gift.gitfName,
                gift.giftPrice
            )
        }
    }

    class MessageGiftOut(to: UserBase, giftBean: GiftBean) {
        private var user = to
        val gift = giftBean
        /**
         * Formatted once at construction from the app context with the recipient's display name
         * and the gift name, so later changes to the user or the language do not reach it.
         */
        val text = KlCore.getAppContext().getString(
            R.string.face_video2_messages_list_item_gift_out,
            user.getShowRemarkName(),
            gift.gitfName,
        )
    }

    class MessageIn(from: UserBase, message: CharSequence) {
        val text = message
    }

    class MessageOut(to: UserBase, message: CharSequence) {
        val text = message
    }

    class LiveMessage(
        var user: UserBase,
        flags: Int,
        val time: Long,
    ) {

    }

    interface View : ForegroundView {
        /**
         * 倒计时
         */
        fun showCallTime(time: Long)

        /**
         * 更新钻石数量
         */
        fun updateDiamonds(diamond: Long)

        /**
         * 更新通话状态
         */
        fun updateCallState(
            hadConnected: Boolean,
            muted: Boolean,
            speakerOn: Boolean,
            duration: Long
        )

        /**
         * 展示收费弹框，是否还有余额
         */
        fun showChargeDialog(user: UserBase, chargeInfo: ChargeInfo, haveMoney: Boolean)

        /**
         * 展示私密收费弹框
         * @param user 呼出方
         * @param price 价格
         */
        fun showPrivateChargeDialog(
            user: UserBase,
            price: ChargeInfo,
            haveMoney: Boolean
        )

        /**
         * 邀请不同意
         */
        fun onCallResult(isAccept: Boolean?, operator: CallManager.CallOperator?, )

        /**
         * 绑定本地音视频
         */
        fun onBindLocalView(view: android.view.View)

        /**
         * 绑定远程视图
         */
        fun onBindRemoteView(view: android.view.View)

        /**
         * 发出去的呼叫其他端拒绝、被邀请方接听或者取消、自己的通话内容
         */
        fun onCallOperate(isRemote: Boolean?, operator: CallManager.CallOperator?)

        fun showLiveMessage(join: Boolean, userBase: UserBase, dialTime: Long, isJoin: Boolean)
    }


    /**
     * Binds ForegroundPresenter to View, so implementations report results back through the View
     * methods above.
     */
    abstract class Presenter : ForegroundPresenter<View>() {
        /**
         * 挂断
         */
        abstract fun hangUp()

        /**
         * 接听电话
         */
        abstract fun acceptCall()

        /**
         * 拒绝电话
         */
        abstract fun rejectCall()

        /**
         * 设置是否静音
         */
        abstract fun setMuted(muted: Boolean)

        /**
         * 切换摄像头
         */
        abstract fun switchCamera()

        /**
         * Presenter-side counterpart of View.onCallOperate, with the same nullable side flag and
         * operator.
         */
        abstract fun onCallOperate(
            isRemote: Boolean?,
            operator: CallManager.CallOperator?
        )

        /**
         * 设置外放
         */
        abstract fun setSpeakerOn(on: Boolean)

        /**
         * 刷新页面
         */
        abstract fun refresh()
    }
}
