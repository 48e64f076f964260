package vchat.contacts.detail

import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBg
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

/**
 * The logged-in user's own profile with its photos: each slot shows the photo the profile has,
 * or the one picked to replace it while that uploads; saving keeps the new ones.
 */
interface ContactsDetailEditContract {

    interface View : ForegroundView {
        fun showUser(user: User)

        fun updateItem(position: Int, item: Item)

        fun onSaved()
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun loadUser()

        /** Puts the picked file in the slot and uploads it. */
        abstract fun uploadBackground(position: Int, localPath: String)

        abstract fun save()
    }

    /**
     * One slot. defaultBg is the photo the profile has; userBg the picked one (type 1 once
     * uploaded, with the remote url as its thumbnail); content the picked file.
     */
    class Item(val defaultBg: UserBg?) {
        var userBg: UserBg? = null
            private set
        private var uploading = false
        private var percent = 0
        private var content: Any? = null

        val isUploading: Boolean
            get() = uploading

        val progress: Int
            get() = percent

        fun setBg(bg: UserBg?) {
            userBg = bg
        }

        fun setUploading(uploading: Boolean) {
            this.uploading = uploading
        }

        fun setProgress(progress: Int) {
            percent = progress
        }

        fun setContent(content: Any?) {
            this.content = content
        }

        fun getContent(): Any? = content
    }
}
