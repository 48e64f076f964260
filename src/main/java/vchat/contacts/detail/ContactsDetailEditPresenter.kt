/*
 * Keeps the owner's photo slots and runs their upload and saving. loadUser builds SLOTS items from
 * the owner's stored backgrounds off the main thread, then swaps them into items and pushes each
 * one to the view on the main dispatcher. uploadBackground marks one item as uploading, starts the
 * upload in a child coroutine and relays its progress channel to the view. It finishes through the
 * UploadDone or UploadFailed helpers. save refuses while any item uploads; otherwise it sends the
 * resulting backgrounds to the server and stores the user it returns.
 */
package vchat.contacts.detail

import com.kevin.core.http.net.RestClient
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import vchat.common.entity.response.UserInfo
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBg
import vchat.common.manager.UserManager
import vchat.common.mvp.ExecPresenter
import vchat.common.widget.ToastUtils

class ContactsDetailEditPresenter : ContactsDetailEditContract.Presenter() {
    companion object {
        /** How many photos the profile shows. */
        const val SLOTS = 6

        /**
         * The upload helper classes use this to reach the presenter's view from outside it.
         */
        @JvmStatic
        fun getView(presenter: ContactsDetailEditPresenter): ContactsDetailEditContract.View? {
            return presenter.attachedView
        }
    }

    private val attachedView: ContactsDetailEditContract.View?
        get() = view

    /**
     * The list is empty until loadUser finishes, so before then uploadBackground returns early for
     * every position.
     */
    private val items = ArrayList<ContactsDetailEditContract.Item>()

    override fun loadUser() {
        exec {
            val user = User.createOwner()
            val backgrounds = user.background_img ?: emptyArray()
            val loaded = ArrayList<ContactsDetailEditContract.Item>()
            for (i in 0 until SLOTS) {
                // getOrNull gives a slot with no stored photo a null defaultBg; for example, two
                // stored photos leave slots 2 to 5 empty.
                loaded.add(ContactsDetailEditContract.Item(backgrounds.getOrNull(i)))
            }
            withContext(ExecPresenter.mainDispatcher()) {
                items.clear()
                items.addAll(loaded)
                view?.showUser(user)
                items.forEachIndexed { position, item -> view?.updateItem(position, item) }
            }
        }
    }

    override fun uploadBackground(position: Int, localPath: String) {
        val item = items.getOrNull(position) ?: return
        // A slot that is already uploading ignores a second pick until its first upload ends.
        if (item.isUploading) {
            return
        }
        // The slot shows the local file right away as type 0. Progress is set to 1 rather than 0
        // before any percentage arrives.
        val picked = UserBg(0, localPath, localPath)
        item.setContent(localPath)
        item.setBg(picked)
        item.setUploading(true)
        item.setProgress(1)
        view?.updateItem(position, item)
        exec(false) {
            val channel = Channel<Int>()
            val refUrl = Ref.ObjectRef<String?>()
            // The upload runs as a child coroutine. When it succeeds it closes the channel, which
            // ends the loop below; when it fails it closes the channel with the error, which the
            // loop rethrows.
            val upload = async { ContactsDetailEditPresenterUploadUrl(picked, Ref.IntRef(), channel).invoke(this) }
            try {
                for (percent in channel) {
                    withContext(ExecPresenter.mainDispatcher()) {
                        item.setProgress(percent)
                        view?.updateItem(position, item)
                    }
                }
            } catch (e: Exception) {
                withContext(ExecPresenter.mainDispatcher()) {
                    ContactsDetailEditPresenterUploadFailed(position, this@ContactsDetailEditPresenter, item).invoke(this)
                }
                throw e
            }
            // await is reached only after the channel ends normally. A null url makes UploadDone
            // keep the local path as type 0.
            refUrl.element = upload.await()
            withContext(ExecPresenter.mainDispatcher()) {
                ContactsDetailEditPresenterUploadDone(position, refUrl, localPath, this@ContactsDetailEditPresenter, item).invoke(this)
            }
        }
    }

    override fun save() {
        // A slot still uploading holds a type 0 bg and would fall back to its old photo, so the
        // save is refused instead.
        if (items.any { it.isUploading }) {
            ToastUtils.show("Please wait to upload")
            return
        }
        exec {
            // An uploaded photo goes to the profile by its remote url; other slots keep theirs.
            val backgrounds = items.mapNotNull { item ->
                val bg = item.userBg
                // A slot with neither an upload nor a stored photo maps to null and is dropped by
                // mapNotNull; for example, photos in slots 0 and 3 send a list of two.
                if (bg != null && bg.type == 1) UserBg(0, bg.thumbnail, bg.thumbnail) else item.defaultBg
            }
            val userInfo = RestClient.builder()
                .setUrl("/xchat/user/userApi/UpdateUserInfo")
                .putBodyParam("background", backgrounds)
                .syncClient(UserInfo::class.java)
                .create()
            // The user the server returns replaces the stored one before the view hears the save
            // is done.
            UserManager.getInstance().updateUser(userInfo)
            withContext(ExecPresenter.mainDispatcher()) {
                view?.onSaved()
            }
        }
    }
}
