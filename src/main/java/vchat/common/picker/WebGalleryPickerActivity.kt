/*
 * Lets the user pick a background image or video and returns it as a UserBg parcelable under the
 * "PATH" extra, which parseResult reads back. The "res_type" and "from_type" launch extras choose
 * the flow. When from_type is 1, the gallery is hidden and the camera is launched for a photo or a
 * video, and the capture result comes back in onActivityResult. For other from_type values the
 * gallery is shown, with a pick mode chosen in setupPresenter. Each selection callback sets
 * RESULT_OK with the UserBg and then finishes.
 */
package vchat.common.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.kevin.core.utils.LogUtil
import vchat.common.R
import vchat.common.camera.IntentUtil
import vchat.common.greendao.user.UserBg
import vchat.common.mvp.ForegroundPresenter
import vchat.common.util.SavePathUtils

class WebGalleryPickerActivity : AbsGalleryPickerActivity<ForegroundPresenter<*>>() {
    companion object {
        fun parseResult(intent: Intent): UserBg? {
            return intent.getParcelableExtra("PATH")
        }
    }

    /**
     * Value of the res_type extra, 0 by default. 0 selects photo flows. For the gallery, 1 is
     * video and 2 mixes images and video. For camera capture, any nonzero value means video.
     */
    private var resType: Int = 0
    /**
     * Value of the from_type extra, 0 by default. 1 means camera-only capture with the gallery
     * hidden.
     */
    private var fromType: Int = 0
    /**
     * Handles the camera results: 10005 for a photo and 10006 for a video. Both codes close the
     * screen whatever the outcome, so a cancelled capture returns with no result set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10005) {
                // The photo goes into the activity's own launch intent as a type-0 UserBg, with
                // getCapturePath() as both of its paths.
                intent.putExtra("PATH", UserBg(0, getCapturePath(), getCapturePath()))
                setResult(Activity.RESULT_OK, intent)
            } else if (requestCode == 10006) {
                // The video is the file that IntentUtil.getLastVideoFile returns. When that is
                // null, no result is set, but the screen still closes below.
                val file = IntentUtil.getLastVideoFile(this, true)
                file?.let {
                    val intent = Intent()
                    intent.putExtra(
                        "PATH",
                        UserBg(1, it.absolutePath, it.absolutePath)
                    )
                    setResult(Activity.RESULT_OK, intent)
                }
            }
        }
        if (requestCode == 10005 || requestCode == 10006) {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate. If the base class calls setupPresenter
        // during its own onCreate, the fields already hold the extras and not their default of 0.
        resType = intent.getIntExtra("res_type", 0)
        fromType = intent.getIntExtra("from_type", 0)
        super.onCreate(savedInstanceState)

        if (fromType == 1) {
            // Capture directly with the camera instead of showing the gallery
            val rootView = findViewById<LinearLayout>(R.id.root_view)
            rootView.visibility = View.GONE
            if (resType == 0) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val file = createPhotoFile()
                val pendingSavePath = file.absolutePath
                savePendingPath(pendingSavePath)
                LogUtil.info("kwalker", "" + getCapturePath())
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                        this,
                        packageName + ".fileprovider",
                        file
                    ) else Uri.fromFile(file)
                )
                // If no camera app can handle the intent, the error is logged and the hidden
                // screen closes with no result set.
                try {
                    startActivityForResult(intent, 10005)
                } catch (e: Exception) {
                    LogUtil.error("kwalker", "[cache]", e)
                    finish()
                }
            } else {
                try {
                    // A null return from IntentUtil.captureVideo is treated as no capture started,
                    // and the hidden screen is closed.
                    if (IntentUtil.captureVideo(this, SavePathUtils.videoDir, 0, 10006) == null) finish()
                } catch (e: Exception) {
                    LogUtil.error("kwalker", "[cache]", e)
                    finish()
                }
            }
        } else {
            val rootView = findViewById<LinearLayout>(R.id.root_view)
            rootView.visibility = View.VISIBLE
            // In gallery mode the root view is shown on a white background.
            findViewById<LinearLayout>(R.id.root_view).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
        }
    }

    override fun onWebPathSelected(webpath: String) {
        super.onWebPathSelected(webpath)
        val intent = Intent()
        intent.putExtra("PATH", UserBg(0, webpath, webpath))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onFilePathSelected(webpath: String) {
        super.onWebPathSelected(webpath)
        val intent = Intent()
        intent.putExtra("PATH", UserBg(1, webpath, webpath))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * In the UserBg, the first argument is 0 for photo captures, web paths and image entries, and
     * 1 for video captures, file paths and video entries.
     */
    override fun onImageEntrySelected(image: GalleryPickerContract.GalleryEntryImage) {
        val intent = Intent()
        intent.putExtra("PATH", UserBg(0, image.path, image.path))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onVideoEntrySelected(video: GalleryPickerContract.GalleryEntryVideo) {
        val intent = Intent()
        // The thumbnail is sent as the first path, or an empty string when there is none, and the
        // video path as the second.
        intent.putExtra("PATH", UserBg(1, video.thumbnail ?: "", video.path))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setupPresenter() {
        // In camera-only mode the gallery is hidden, so no pick mode is set.
        if (fromType == 1) {
            return
        }
        // resType 0, 1 and 2 each pick one mode for fromType 0 and another for any other value.
        // Any other resType sets no mode. For video (1) with fromType 0, camera video is left out.
        when (resType) {
            0 -> if (fromType == 0) {
                mPresenter.setPickMode(GalleryPickerPresenter.MODE_IMAGE or GalleryPickerPresenter.MODE_CAMERA_IMAGE)
            } else {
                mPresenter.setPickMode(19)
            }
            1 -> if (fromType == 0) {
                mPresenter.setPickMode(GalleryPickerPresenter.MODE_VIDEO)
            } else {
                mPresenter.setPickMode(GalleryPickerPresenter.MODE_VIDEO or GalleryPickerPresenter.MODE_CAMERA_VIDEO)
            }
            2 -> if (fromType == 0) {
                mPresenter.setPickMode(GalleryPickerPresenter.MODE_IMAGE or GalleryPickerPresenter.MODE_CAMERA_IMAGE or GalleryPickerPresenter.MODE_VIDEO)
            } else {
                mPresenter.setPickMode(27)
            }

        }
    }
}
