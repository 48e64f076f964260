package vchat.contacts.photowall

import vchat.common.greendao.user.UserBg
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

/**
 * The logged-in user's photo wall: nine slots, each empty or holding an uploaded photo or video;
 * a picked file is uploaded at once and the wall is saved to the profile.
 */
interface PhotoWallContract {

    interface View : ForegroundView {
        fun updateItem(item: Item)

        fun onSaved()
    }

    abstract class Presenter : ForegroundPresenter<View>() {
        abstract fun hasChanges(): Boolean

        abstract fun loadBackgrounds()

        /** Puts the picked file in the selected slot and uploads it. */
        abstract fun setItemBackground(userBg: UserBg)

        abstract fun selectItem(choose: Item)

        abstract fun resetItem(item: Item)

        abstract fun save()
    }

    /**
     * One slot: the background already uploaded, and the local file picked for it while that one
     * uploads.
     */
    class Item(private val index: Int, private var uploaded: UserBg?, private var local: UserBg?) {
        private var uploading = false
        private var progress = 0

        fun getIndex(): Int = index

        fun isUploading(): Boolean = uploading

        fun setUploading(uploading: Boolean) {
            this.uploading = uploading
        }

        fun getProgress(): Int = progress

        fun setProgress(progress: Int) {
            this.progress = progress
        }

        fun getUploadedBg(): UserBg? = uploaded

        fun setUploadedBg(bg: UserBg?) {
            uploaded = bg
        }

        fun getLocalBg(): UserBg? = local

        fun setLocalBg(bg: UserBg?) {
            local = bg
        }

        override fun toString(): String {
            return "Item(index=$index, uploaded=$uploaded, local=$local, uploading=$uploading, progress=$progress)"
        }
    }
}
