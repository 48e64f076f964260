package vchat.contacts.detail

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import vchat.common.entity.ChatTag
import vchat.common.entity.LiveRoomInfo
import vchat.common.entity.ReceiveGift
import vchat.common.greendao.user.User
import vchat.common.manager.CountryManager
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.provider.ProviderFactory

/**
 * Another user's profile: who they are, what relation the logged-in user has with them, and the
 * actions on that relation (chat, block and unblock, delete, remark).
 */
interface ContactsDetailContract {

    interface View : ForegroundView {
        fun showEmpty()

        fun showItem(item: Item)

        fun showLiveRoom(info: LiveRoomInfo)

        fun showGifts(gifts: List<ReceiveGift>)
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun onChatClick()

        abstract fun blockUser()

        abstract fun loadUser(openId: Long?, account: String?)

        abstract fun deleteContact()

        /** Lifts the block on the user. */
        abstract fun unblockUser()

        abstract fun loadLiveRoom(creatorId: Long)

        abstract fun loadReceivedGifts()

        abstract fun uploadLog(uid: Long)

        abstract fun changeRemark(remark: String)

        /**
         * Opens the private conversation with the user; a non-empty message is put in its input.
         */
        protected fun startChat(userId: Long, message: String, from: Int) {
            exec(object : Exec<String>() {
                override fun doInBackground(): String {
                    return ProviderFactory.getInstance().relationProvider.getUserBase(userId).ryId
                }

                override fun onSuccess(result: String) {
                    val postcard = ARouter.getInstance().build("/message/conversation/detail")
                        .withString("targetId", result)
                        .withInt("type", vchat.common.constant.Values.privateType)
                    if (!TextUtils.isEmpty(message)) {
                        postcard.withString("conversation_message", message)
                    }
                    postcard.navigation(context)
                }
            })
        }
    }

    data class Item(val user: User, val tagVoice: TagVoice?, val country: CountryManager.Country?)

    class TagVoice(val chatTag: ChatTag, val sound: String, val duration: Int)
}
