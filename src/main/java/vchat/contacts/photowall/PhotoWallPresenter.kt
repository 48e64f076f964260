/*
 * Manages a nine-slot wall of background images and videos for the owner's profile.
 * loadBackgrounds fills `items` from the owner's stored backgrounds. The view must call selectItem
 * before setItemBackground, which shows the local file at once and starts uploading it. Uploads
 * check video limits, upload a preview image for videos, and stream progress through a channel to
 * the view on the main dispatcher. save sends the finished uploads in slot order to the server,
 * but only when they differ from the stored list.
 */
package vchat.contacts.photowall

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.kevin.core.app.KlCore
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.LogUtil
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import vchat.common.entity.response.UserInfo
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBg
import vchat.common.manager.UploadManager
import vchat.common.manager.UserManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.NotifyUserException
import vchat.common.widget.ToastUtils

/**
 * Milliseconds, matching METADATA_KEY_DURATION: 5 minutes is 300000 ms.
 */
val MAX_UPLOAD_VIDEO_DURATION = 5 * 60 * 1000
/**
 * Bytes, compared with File.length(): 52428800 bytes.
 */
val MAX_UPLOAD_VIDEO_SIZE = 50 * 1024 * 1024

class PhotoWallPresenter : PhotoWallContract.Presenter() {
    /**
     * Slot order is the order of the saved background list; after loading, indices run from 0
     * upward.
     */
    private val items: MutableList<PhotoWallContract.Item> = arrayListOf()
    /**
     * Stays null until selectItem is called, and setItemBackground does nothing while it is null.
     */
    private var selectedItem: PhotoWallContract.Item? = null;

    /**
     * Any upload still running counts as a change. Otherwise the finished uploads are compared
     * with the stored list element by element, so a reordering also counts as a change.
     */
    override fun hasChanges(): Boolean {
        items.forEach {
            if (it.isUploading()) {
                return true
            }
        }

        val lastBackgrounds = mutableListOf<UserBg>()
        val user = User.createOwner()
        user.background_img?.also { lastBackgrounds.addAll(it) }

        return collectUploadedBackgrounds() != lastBackgrounds
    }

    override fun loadBackgrounds() {
        exec {
            val user = User.createOwner()
            val backgrounds = user.background_img
            items.clear()

            var idx = 0
            backgrounds?.forEach {
                items.add(PhotoWallContract.Item(idx, it, null))
                idx++
            }

            // the wall always shows nine slots, the rest stay empty
            val remainSize = 9 - (backgrounds?.size ?: 0)
            for (i in 0 until remainSize) {
                items.add(PhotoWallContract.Item(idx, null, null))
                idx++
            }

            // Items are built inside exec, but the view is updated on the main dispatcher.
            withContext(ExecPresenter.mainDispatcher()) {
                items.forEach {
                    view?.updateItem(it)
                }
            }
        }
    }

    /**
     * The upload starts right after the local file is shown, so the user never has to confirm it.
     */
    override fun setItemBackground(userBg: UserBg) {
        selectedItem?.also {
            it.setLocalBg(userBg)
            view?.updateItem(it)
            uploadItem(it)

        }
    }

    override fun selectItem(choose: PhotoWallContract.Item) {
        selectedItem = choose
    }

    /**
     * Clears both the local and the uploaded background, which drops the slot from what save
     * sends.
     */
    override fun resetItem(item: PhotoWallContract.Item) {
        item.setUploadedBg(null)
        item.setLocalBg(null)
        view?.updateItem(item)
    }

    /**
     * Checked before exec so the toast appears at once; hasChanges checks the uploads again
     * inside.
     */
    override fun save() {
        items.forEach {
            if (it.isUploading()) {
                ToastUtils.show("Please wait to upload")
                return
            }
        }

        exec {
            // Skips the request when nothing changed, but the view still gets onSaved.
            if (hasChanges()) {
                val builder = RestClient.builder()
                builder.setUrl("/xchat/user/userApi/UpdateUserInfo")
                builder.putBodyParam("background", collectUploadedBackgrounds())
                val userInfo = builder.syncClient(UserInfo::class.java).create()
                UserManager.getInstance().updateUser(userInfo)
            }
            view?.also {
                withContext(ExecPresenter.mainDispatcher()) {
                    it.onSaved()
                }
            }
        }
    }

    /**
     * Empty slots and slots still uploading are left out, and the rest keep their slot order.
     */
    private fun collectUploadedBackgrounds(): List<UserBg> {
        val list = mutableListOf<UserBg>()
        items.forEach {
            if (!it.isUploading() && it.getUploadedBg() != null) {
                list.add(it.getUploadedBg()!!)
            }
        }
        return list
    }

    /**
     * getFrameAtTime takes microseconds, so this is the sync frame nearest the very start. The
     * bitmap is recycled after JPEG encoding, and the retriever is released even on failure.
     */
    private fun extractFrame(path: String): ByteArray {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(KlCore.getAppContext(), Uri.fromFile(File(path)))
            val frame = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            val out = ByteArrayOutputStream()
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out)
            frame.recycle()
            return out.toByteArray()
        } finally {
            retriever?.release()
        }
    }

    /**
     * Only type 1 backgrounds are checked. A 6-minute video (360000 ms) or a 60 MB file fails with
     * a message meant for the user.
     */
    private fun validateVideo(item: PhotoWallContract.Item) {
        val bg = item.getLocalBg() ?: throw RuntimeException()
        if (bg.type == 1) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(KlCore.getAppContext(), Uri.fromFile(File(bg.file)))
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                LogUtil.info("PhotoWall", time.toString())
                if (time > MAX_UPLOAD_VIDEO_DURATION) {
                    throw NotifyUserException("This video is too large")
                }
            } finally {
                retriever?.release()
            }

            if (File(bg.file).length() > MAX_UPLOAD_VIDEO_SIZE) {
                throw NotifyUserException("This video is too large")
            }
        }
    }

    private fun uploadItem(item: PhotoWallContract.Item) {
        LogUtil.info("PhotoWall", item.toString())
        val bg = item.getLocalBg() ?: return

        exec(false) {
            withContext(ExecPresenter.mainDispatcher()) {
                item.setUploading(true)
                // Progress 1 marks a started upload before any bytes are sent.
                item.setProgress(1)
                view?.updateItem(item)
            }

            // A rendezvous channel: offer returns false and drops the value when the loop below is
            // not waiting, which is why only the newest progress values matter.
            val flow = Channel<Int>()
            var lastProgress = 0
            var previewBg: String? = null
            try {
                validateVideo(item)

                if (bg.type == 1) {
                    // An existing thumbnail is uploaded as it is. Otherwise a frame is pulled from
                    // the video and uploaded under the slot index, for example "3.jpeg".
                    previewBg = if (bg.thumbnail.isNullOrEmpty()) {
                        UploadManager.uploadBytes(extractFrame(bg.file!!), "${item.getIndex()}.jpeg")
                    } else {
                        UploadManager.uploadFile(File(bg.thumbnail))
                    }

                    withContext(ExecPresenter.mainDispatcher()) {
                        item.setProgress(10)
                        view?.updateItem(item)
                    }
                }
                LogUtil.info("PhotoWall", previewBg.toString())

                val deferred = async {
                    var ret: String? = null
                    try {
                        ret = UploadManager.uploadFileWithCallback(
                            File(bg.file)
                        ) { request, currentSize, totalSize ->
                            val progress = currentSize * 100 / totalSize

                            // Only rising values are passed on, so repeated callbacks at the same
                            // percent send nothing.
                            if (progress > lastProgress) {
                                lastProgress = progress.toInt()
                                try {
                                    flow.offer(progress.toInt())
                                } catch (e: Exception) {
                                    LogUtil.error("PhotoWall", "", e)
                                }
                            }
                        }
                        // Closing ends the for loop below.
                        flow.close()
                    } catch (e: Exception) {
                        LogUtil.error("PhotoWall", "", e)
                        // Closing with the exception makes the for loop below rethrow it, so the
                        // outer catch resets the item.
                        flow.close(e)
                    }
                    return@async ret
                }
                LogUtil.info("PhotoWall", "block")
                // Maps 0–100 onto 10–100 after the 10 given to the preview, so 50 shows as 55.
                for (percent in flow) {
                    withContext(ExecPresenter.mainDispatcher()) {
                        item.setProgress(10 + (percent * 0.9).toInt())
                        view?.updateItem(item)
                    }
                }

                // A null upload result becomes an empty string.
                val url = deferred.await()?.also { it } ?: ""
                LogUtil.info("PhotoWall", previewBg + "  " + url)

                withContext(ExecPresenter.mainDispatcher()) {
                    // With a preview this stores UserBg(1, preview, url); without one it stores
                    // UserBg(0, url, url).
                    item.setUploadedBg(
                        previewBg?.let { UserBg(1, it, url) }
                            ?: UserBg(0, url, url)
                            )
                    item.setUploading(false)
                    item.setProgress(100)
                    view?.updateItem(item)
                }
            } catch (e: Exception) {
                // On failure the slot is cleared of its local file, then the exception is rethrown
                // so exec handles it.
                withContext(ExecPresenter.mainDispatcher()) {
                    item.setUploading(false)
                    item.setProgress(0)
                    item.setLocalBg(null)
                    view?.updateItem(item)
                }
                throw e
            } finally {
                // Covers the paths where the loop was never reached; closing an already closed
                // channel has no effect.
                flow.close()
            }
        }
    }
}
