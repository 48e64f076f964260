/*
 * Builds the folder list for the picker screen. loadMedia runs queryFolders through exec. On
 * success it shows the empty state, or the folders with the first one ("all") selected.
 * queryFolders reads pictures and/or videos according to pickMode, merges them newest first, and
 * puts any camera entries at the head of the "all" folder only. Modes combine with or; for
 * example, MODE_IMAGE or MODE_CAMERA_IMAGE = 3 offers pictures plus the take-a-photo entry.
 */
package vchat.common.picker

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.kevin.core.app.KlCore
import vchat.common.R
import vchat.common.mvp.ExecPresenter
import vchat.common.picker.GalleryPickerContract.GalleryEntryCameraImage
import vchat.common.picker.GalleryPickerContract.GalleryEntryCameraVideo
import vchat.common.picker.GalleryPickerContract.GalleryEntryImage
import vchat.common.picker.GalleryPickerContract.GalleryEntryVideo
import vchat.common.picker.GalleryPickerContract.GalleryPathEntry
import vchat.common.picker.GalleryPickerContract.IGalleryEntry
import vchat.common.picker.GalleryPickerContract.LocalMediaFolder

/**
 * Reads the device's pictures and videos from the media store, newest first, into an "all" folder
 * followed by one folder per album. The pick mode's bits say what is offered: 1 pictures, 2 a
 * take-a-photo entry, 8 videos, 32 a record-a-video entry.
 */
class GalleryPickerPresenter : GalleryPickerContract.Presenter() {

    companion object {
        const val MODE_IMAGE = 1
        const val MODE_CAMERA_IMAGE = 2
        const val MODE_VIDEO = 8
        const val MODE_CAMERA_VIDEO = 32
    }

    private var pickMode = 0

    fun setPickMode(mode: Int) {
        pickMode = mode
    }

    /**
     * `and` binds tighter than `!=` here, so this tests (pickMode and mode) != 0. For example,
     * with pickMode 3, hasMode(MODE_VIDEO) is 3 and 8 = 0, so it is false.
     */
    fun hasMode(mode: Int): Boolean = pickMode and mode != 0

    fun loadMedia() {
        exec(object : ExecPresenter.Exec<List<LocalMediaFolder>>(false) {
            override fun doInBackground(): List<LocalMediaFolder> = queryFolders()

            override fun onSuccess(result: List<LocalMediaFolder>) {
                // The empty state covers both no folders and an "all" folder with no entries.
                if (result.isEmpty() || result[0].list.isEmpty()) {
                    view.showEmptyState()
                } else {
                    view.showFolders(result)
                    view.showSelectedFolder(result[0])
                }
            }
        })
    }

    private class Row(val entry: GalleryPathEntry, val album: String, val albumPath: String, val added: Long)

    private fun queryFolders(): List<LocalMediaFolder> {
        val rows = ArrayList<Row>()
        if (hasMode(MODE_IMAGE)) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, rows)
        }
        if (hasMode(MODE_VIDEO)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, rows)
        }
        /**
         * Pictures and videos arrive as two separate newest-first runs. Sorting on the add time
         * interleaves them into one order.
         */
        rows.sortByDescending { it.added }
        val cameraEntries = ArrayList<IGalleryEntry>()
        if (hasMode(MODE_CAMERA_IMAGE)) {
            cameraEntries.add(GalleryEntryCameraImage())
        }
        if (hasMode(MODE_CAMERA_VIDEO)) {
            cameraEntries.add(GalleryEntryCameraVideo())
        }
        if (rows.isEmpty() && cameraEntries.isEmpty()) {
            return emptyList()
        }
        val folders = ArrayList<LocalMediaFolder>()
        /**
         * Camera entries go only into the "all" folder, ahead of the media. Its count is
         * rows.size, and its cover is the newest item, or null when only camera entries exist.
         */
        val all = ArrayList<IGalleryEntry>(cameraEntries)
        rows.forEach { all.add(it.entry) }
        folders.add(LocalMediaFolder(KlCore.getAppContext().getString(R.string.common_gallery_all), "",
                rows.firstOrNull()?.entry, rows.size, all))
        /**
         * Albums are grouped by directory, not by display name, so two same-named folders in
         * different places stay apart. groupBy keeps first-seen order, so the album with the
         * newest item comes first, and each album's entries stay newest first.
         */
        rows.groupBy { it.albumPath }.forEach { (path, albumRows) ->
            val list: List<IGalleryEntry> = albumRows.map { it.entry }
            folders.add(LocalMediaFolder(albumRows[0].album, path, albumRows[0].entry, albumRows.size, list))
        }
        return folders
    }

    /**
     * Appends one Row per media file under uri. Videos also read the DURATION column.
     */
    private fun query(uri: Uri, video: Boolean, rows: MutableList<Row>) {
        val projection = if (video) {
            arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION)
        } else {
            arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        }
        // The resolver can return null; then this kind of media adds nothing. `use` closes the
        // cursor when the loop ends.
        val cursor: Cursor = KlCore.getAppContext().contentResolver.query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC") ?: return
        cursor.use {
            val dataColumn = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            val addedColumn = it.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)
            // getColumnIndex returns -1 for a missing column. Each optional column below is read
            // only when its index is 0 or more.
            val albumColumn = it.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
            val durationColumn = it.getColumnIndex(MediaStore.Video.Media.DURATION)
            while (it.moveToNext()) {
                val path = it.getString(dataColumn)
                // Rows with no file path are skipped, since the path is both the entry and the
                // album key.
                if (path.isNullOrEmpty()) {
                    continue
                }
                // For example, "/sdcard/DCIM/Camera/a.jpg" gives the album path
                // "/sdcard/DCIM/Camera", and the fallback name "Camera" when the bucket name is
                // missing or empty. A path with no '/' gives "" for both.
                val albumPath = path.substringBeforeLast('/', "")
                val album = if (albumColumn >= 0 && !it.getString(albumColumn).isNullOrEmpty()) {
                    it.getString(albumColumn)
                } else {
                    albumPath.substringAfterLast('/')
                }
                // A missing add time counts as 0, which sorts the row last.
                val added = if (addedColumn >= 0) it.getLong(addedColumn) else 0L
                val entry = if (video) {
                    GalleryEntryVideo(null, path, if (durationColumn >= 0) it.getLong(durationColumn) else 0L)
                } else {
                    GalleryEntryImage(path)
                }
                rows.add(Row(entry, album, albumPath, added))
            }
        }
    }
}
