/*
 * Picker screen for the device's pictures and videos. initData builds a 3-column grid and an album
 * list, calls the subclass's setupPresenter, then asks GalleryPickerPresenter to load the media.
 * The presenter calls back with showFolders, showSelectedFolder or showEmptyState. A grid tap is
 * routed by entry type: picture and video entries go to overridable hooks, and camera entries open
 * an external camera app. The pending photo path is kept in capturePath and in the saved state,
 * and onActivityResult turns camera results into the same hooks.
 */
package vchat.common.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kevin.core.utils.LogUtil
import vchat.common.R
import vchat.common.camera.IntentUtil
import vchat.common.mvp.ForegroundActivity
import vchat.common.mvp.ForegroundPresenter
import vchat.common.picker.GalleryPickerContract.GalleryEntryCameraImage
import vchat.common.picker.GalleryPickerContract.GalleryEntryCameraVideo
import vchat.common.picker.GalleryPickerContract.GalleryEntryImage
import vchat.common.picker.GalleryPickerContract.GalleryEntryVideo
import vchat.common.picker.GalleryPickerContract.IGalleryEntry
import vchat.common.picker.GalleryPickerContract.LocalMediaFolder
import vchat.common.util.SavePathUtils
import java.io.File

/**
 * A grid of the device's pictures and videos, by album, with take-a-photo and record-a-video
 * entries; a subclass sets the pick mode in setupPresenter and hears what was chosen.
 */
abstract class AbsGalleryPickerActivity<P : ForegroundPresenter<*>> : ForegroundActivity<P>(), GalleryPickerContract.View {

    companion object {
        private const val REQUEST_PHOTO = 201
        private const val REQUEST_VIDEO = 202
        /**
         * Bundle key for capturePath, so the path outlives a recreation of the activity while the
         * camera app is in front.
         */
        private const val KEY_CAPTURE = "capture_path"
    }

    private val adapter = GalleryPickerAdapter()
    private val folderAdapter = FolderAdapter()
    private var capturePath: String? = null

    /**
     * The cast holds because createPresenter below returns a GalleryPickerPresenter. A subclass
     * that overrides createPresenter with something else would break it.
     */
    val mPresenter: GalleryPickerPresenter
        get() = presenter as GalleryPickerPresenter

    /** Sets the presenter's pick mode; runs before the media are read. */
    protected abstract fun setupPresenter()

    /**
     * Unchecked, so P must be GalleryPickerPresenter or a type it extends.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(): P {
        return GalleryPickerPresenter() as P
    }

    override fun getLayoutResId(): Int {
        return R.layout.gallery_pick_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restores the path taken before the activity was recreated. Otherwise, after a
        // recreation, a photo result would have no path to report.
        capturePath = savedInstanceState?.getString(KEY_CAPTURE)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CAPTURE, capturePath)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val recyclerView = findViewById<RecyclerView>(R.id.gallery_recycler)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : GalleryPickerAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(entry: IGalleryEntry, position: Int) {
                onEntryClick(entry)
            }
        })
        val folderList = findViewById<RecyclerView>(R.id.gallery_folders)
        folderList.layoutManager = LinearLayoutManager(this)
        folderList.adapter = folderAdapter
        findViewById<View>(R.id.gallery_back).setOnClickListener { finish() }
        // The album button shows or hides the album list.
        findViewById<View>(R.id.gallery_folder).setOnClickListener {
            folderList.visibility = if (folderList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Must come before loadMedia, because the query reads the pick mode. With no mode set,
        // nothing is offered and the empty state shows.
        setupPresenter()
        mPresenter.loadMedia()
    }

    override fun showFolders(list: List<LocalMediaFolder>) {
        folderAdapter.folders = list
        folderAdapter.notifyDataSetChanged()
    }

    /**
     * Also called when an album row is tapped. It closes the album list, hides the empty view,
     * shows the album's name and fills the grid with its entries.
     */
    override fun showSelectedFolder(data: LocalMediaFolder) {
        findViewById<View>(R.id.gallery_folders).visibility = View.GONE
        findViewById<View>(R.id.gallery_empty).visibility = View.GONE
        findViewById<TextView>(R.id.gallery_folder).text = data.name
        adapter.submitData(data.list)
    }

    override fun showEmptyState() {
        findViewById<View>(R.id.gallery_empty).visibility = View.VISIBLE
    }

    private fun onEntryClick(entry: IGalleryEntry) {
        // Entry types not listed here are ignored.
        when (entry) {
            is GalleryEntryImage -> onImageEntrySelected(entry)
            is GalleryEntryVideo -> onVideoEntrySelected(entry)
            is GalleryEntryCameraImage -> capturePhoto()
            is GalleryEntryCameraVideo -> IntentUtil.captureVideo(this, SavePathUtils.videoDir, 0, REQUEST_VIDEO)
        }
    }

    /**
     * The photo file is created and its path stored before the camera starts, because the result
     * for REQUEST_PHOTO is matched only by this stored path.
     */
    private fun capturePhoto() {
        val file = createPhotoFile()
        savePendingPath(file.absolutePath)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The FileProvider authority must match a provider declared for this package. The
        // write-permission flag lets the camera app write to the returned URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // With no app to handle the capture intent, the failure is only logged and the screen
        // stays as it was.
        try {
            startActivityForResult(intent, REQUEST_PHOTO)
        } catch (e: Exception) {
            LogUtil.error("gallery_picker", "no camera app", e)
        }
    }

    /** A new file in the camera folder for a photo about to be taken. */
    protected fun createPhotoFile(): File {
        val dir = File(SavePathUtils.getCameraDir())
        dir.mkdirs()
        // The name carries the current time in milliseconds, so each photo gets a new file.
        return File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
    }

    /** Keeps the path the camera app writes to, which its result does not carry. */
    protected fun savePendingPath(path: String) {
        capturePath = path
    }

    protected fun getCapturePath(): String? {
        return capturePath
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture is ignored. capturePath keeps the old path until the next photo
        // replaces it.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_PHOTO) {
            capturePath?.let { onWebPathSelected(it) }
        } else if (requestCode == REQUEST_VIDEO) {
            // The recorded video is looked up through IntentUtil rather than read from the result
            // intent, and is reported only if a file is found.
            IntentUtil.getLastVideoFile(this, true)?.let { onFilePathSelected(it.absolutePath) }
        }
    }

    /** A picture was chosen, from the grid or just taken. */
    protected open fun onImageSelected(path: String) {
    }

    /**
     * Default route for a tapped picture. Subclasses may override it, for example to crop first.
     */
    protected open fun onImageEntrySelected(image: GalleryEntryImage) {
        onImageSelected(image.path)
    }

    protected open fun onVideoEntrySelected(video: GalleryEntryVideo) {
    }

    /** A photo was taken. */
    protected open fun onWebPathSelected(webpath: String) {
        onImageSelected(webpath)
    }

    /** A video was recorded. */
    protected open fun onFilePathSelected(webpath: String) {
    }

    private inner class FolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var folders: List<LocalMediaFolder> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.gallery_pick_folder_item, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val folder = folders[position]
            (holder.itemView as TextView).text = folder.name + " (" + folder.count + ")"
            holder.itemView.setOnClickListener { showSelectedFolder(folder) }
        }

        override fun getItemCount(): Int = folders.size
    }
}
