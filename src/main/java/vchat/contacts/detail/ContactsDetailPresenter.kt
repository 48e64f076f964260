/*
 * Drives a contact detail screen by loading one user by id or account, keeping it as the current
 * user and sending the view an item with that user, an optional voice tag and the user's country.
 * Chat, block, unblock, delete and remark act on the stored user and do nothing before a load sets
 * it, while the gift request sends its id, which is null until then. EventBus registration follows
 * attachView and detachView, and user change events reload the current user so the screen follows
 * changes made elsewhere.
 */
package vchat.contacts.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vchat.common.event.InviteUserChangeEvent
import vchat.common.event.UserChangeEvent
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBase
import vchat.common.entity.LiveRoomInfo
import vchat.common.entity.ReceiveGift
import vchat.common.entity.response.ReceiveGiftsResponse
import vchat.common.manager.CmdMessageManager
import vchat.common.manager.CountryManager
import vchat.common.manager.UploadManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException
import vchat.common.provider.ProviderFactory
import vchat.common.util.TagUtils
import vchat.common.widget.CommonToast
import vchat.contacts.model.UserInternalProvider

class ContactsDetailPresenter : ContactsDetailContract.Presenter() {
    /**
     * Looked up by route path through ARouter; the cast throws if nothing of this type is
     * registered there, so the presenter fails at construction rather than on a later call.
     */
    private val internalProvider: UserInternalProvider =
        (ARouter.getInstance().build("/contacts/model/interface").navigation() as UserInternalProvider)

    /**
     * Current user, written from background work in loadUser and loadUserDetail and read by the
     * actions and event handlers; null until the first load succeeds.
     */
    private var user: User? = null

    override fun attachView(mView: ContactsDetailContract.View) {
        super.attachView(mView)
        // Paired with the unregister in detachView so events stop reaching a presenter whose view
        // is gone.
        EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }

    override fun onChatClick() {
        user?.let {
            // Does nothing until a user has been loaded.
            startChat(it.userId, "", 2)
        }
    }

    override fun blockUser() {
        user?.let { entity ->
            exec(object : Exec<Int>() {
                override fun onSuccess(result: Int) {
                    onIntResult(result)
                }

                override fun doInBackground(): Int {
                    // Passes the whole entity, while unblockUser passes only the id.
                    internalProvider.blockUsers(storageContext, entity)
                    return 0
                }


                fun onIntResult(result: Int) {

                }
            })
        }
    }

    override fun loadUser(openId: Long?, account: String?) {
        exec(object : Exec<ContactsDetailContract.Item>() {
            override fun doInBackground(): ContactsDetailContract.Item {
                // openId wins when both are given; account is used only when openId is null.
                var user = if (openId != null) {
                    internalProvider.getUserEntityById(openId)
                } else {
                    internalProvider.getUserEntityByAccount(account)
                }
                // The field must be set before buildTagVoice runs, since that method reads the
                // field and not this local user; in the other order the voice tag would come from
                // the previously loaded user, or be missing.
                user.also { this@ContactsDetailPresenter.user = it }.also {
                    return@doInBackground ContactsDetailContract.Item(
                        it,
                        buildTagVoice(),
                        CountryManager.instanceLazy.getCountryMap()[it.nation]
                    )
                }
            }

            override fun onError(error: LocaleException) {
                super.onError(error)
                if (view != null) {
                    // The empty state shows only when no user has been loaded yet; if an earlier
                    // load succeeded, the screen keeps its old item.
                    if (user == null) {
                        view.showEmpty()
                    }
                }
            }

            override fun onSuccess(data: ContactsDetailContract.Item) {
                view?.showItem(data)
            }
        })
    }

    private fun loadUserDetail(user: User) {
        exec(object : Exec<ContactsDetailContract.Item>() {
            override fun doInBackground(): ContactsDetailContract.Item {
                // A UserBase found by the relation provider replaces the user's base; otherwise
                // the user keeps the one it had.
                ProviderFactory.getInstance().getRelationProvider().findUserBase(user.userId)?.let {
                    user.setUserBase(it)
                }
                // Set before buildTagVoice for the same reason as in loadUser.
                this@ContactsDetailPresenter.user = user
                return ContactsDetailContract.Item(
                    user,
                    buildTagVoice(),
                    CountryManager.instanceLazy.getCountryMap()[user.nation]
                )
            }

            override fun onSuccess(data: ContactsDetailContract.Item) {
                view?.showItem(data)
            }
        })
    }

    private fun buildTagVoice(): ContactsDetailContract.TagVoice? {
        return user?.run {
            // Only the first chat tag counts, and it gives a voice only with a positive duration,
            // a nonempty sound and an id TagUtils knows; a first tag with duration 0 gives null
            // even if a later tag has sound.
            userChatTags?.firstOrNull()?.let { tag ->
                if (tag.duration > 0 && !tag.sound.isNullOrEmpty()) {
                    TagUtils.getChatTagById(tag.tag_id)?.let { chatTag ->
                        return@run ContactsDetailContract.TagVoice(
                            chatTag,
                            tag.sound,
                            tag.duration
                        )
                    }
                }
            }
            // Reached when a user is set but no voice qualifies; a null user makes run itself
            // yield null.
            return null
        }
    }

    override fun deleteContact() {
        user?.let { entity ->
            exec(object : Exec<Int>() {
                override fun doInBackground(): Int {
                    // The friend is deleted before the messages keyed by both ryId and userId are
                    // deleted, so both message stores are cleared for the contact.
                    internalProvider.deleteFriend(entity.userId)

                    ProviderFactory.getInstance().getMessageProvider()
                        .deleteMessagesByRyId(entity.ryId)
                    ProviderFactory.getInstance().getMessageProvider()
                        .deleteMessagesByUserId(entity.userId)
                    return 0
                }

                override fun onSuccess(result: Int) {
                    onIntResult(result)
                }

                fun onIntResult(result: Int) {

                }
            })
        }
    }

    override fun unblockUser() {
        user?.let { entity ->
            exec(object : Exec<Int>() {
                override fun doInBackground(): Int {
                    internalProvider.unblockUsers(storageContext, entity.userId)
                    return 0
                }

                override fun onSuccess(result: Int) {
                    onIntResult(result)
                }

                fun onIntResult(result: Int) {

                }
            })
        }
    }

    /**
     * Sets the name the logged-in user knows this user by; the server's answer is stored, and the
     * change event reloads the screen.
     */
    override fun changeRemark(remark: String) {
        user?.let { entity ->
            exec(object : Exec<Boolean>() {
                override fun doInBackground(): Boolean {
                    val response = RestClient.builder()
                        .setUrl("/xchat/user/userApi/UpdateRemark")
                        .putBodyParam("slave_id", entity.userId)
                        .putBodyParam("remark", remark)
                        .syncClient(User::class.java)
                        .create()
                    // The saved base is built from the user the server returns, not from entity,
                    // and the save's Boolean is the task's result.
                    return internalProvider.saveUser(UserBase.fromUser(response))
                }
            })
        }
    }

    /**
     * 获取用户直播间视频链接
     */
    override fun loadLiveRoom(creatorId: Long) {
        exec(false) {
            val builder = RestClient.builder()
            builder.putBodyParam("creator_id", creatorId)
            builder.setUrl("/xchat/user/userApi/GetLive")
            val info = builder.syncClient(LiveRoomInfo::class.java).create()
            // The link goes through toString, so a null link is logged as null.
            LogUtil.info("alex_live", info.videoStreamUrl.toString())
            //在主线程中更新UI
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showLiveRoom(info)
            }
        }
    }

    /**
     * 获取收到的礼物列表
     */
    override fun loadReceivedGifts() {
        exec(object : Exec<List<ReceiveGift>>(false) {
            override fun onError(error: LocaleException) {
                super.onError(error)
            }

            override fun doInBackground(): List<ReceiveGift> {
                val builder = RestClient.builder()
                // Sends the stored user's id, which is null if no user has been loaded yet.
                builder.putBodyParam("slave_id", user?.userId)
                builder.setUrl("/xchat.paycenter/payCenterApi/GetUserGiftStat")
                val response = builder.syncClient(ReceiveGiftsResponse::class.java).create()
                var receiveGiftList: List<ReceiveGift>? = response.gift_stat
                // A missing gift list becomes empty so the view always gets a list.
                if (null == receiveGiftList) {
                    receiveGiftList = emptyList()
                }
                return receiveGiftList
            }

            override fun onSuccess(itemList: List<ReceiveGift>) {
                // The request can finish after the view detaches, so attachment is checked before
                // the view is used.
                if (isViewAttached) {
                    view.showGifts(itemList)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: UserChangeEvent) {
        // Reloads only when the event names the user on screen; events for other ids are ignored.
        user?.let { user ->
            if (e.userIds.contains(user.userId)) {
                loadUserDetail(user)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: InviteUserChangeEvent) {
        // Invite changes refresh the screen the same way as user changes.
        user?.let { user ->
            if (e.userIds.contains(user.userId)) {
                loadUserDetail(user)
            }
        }
    }

    override fun uploadLog(uid: Long) {
        // The log request goes out first, then the local log is uploaded in the background; the
        // returned string is logged and a toast reports success.
        CmdMessageManager.getLazyInstance().askLog(uid)
        exec(object : Exec<String?>() {
            @Throws(Exception::class)
            override fun doInBackground(): String? {
                return UploadManager.uploadLog()
            }

            override fun onSuccess(s: String?) {
                LogUtil.info("sam", s)
                CommonToast.show("Upload Success")
            }
        })
    }
}
