/*
 * Opens the gallery picker for one image, with the camera-image option on, and returns the chosen
 * file path to the caller. start launches it for a result, and getImagePath reads the path back
 * from the "PATH" extra of the returned intent.
 */
package vchat.common.picker

import android.app.Activity
import android.content.Intent
import vchat.common.mvp.ForegroundPresenter

class SingleImagePickerActivity : AbsGalleryPickerActivity<ForegroundPresenter<*>>() {
    companion object {
        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, SingleImagePickerActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }

        fun getImagePath(intent: Intent): String? {
            return intent.getStringExtra("PATH")
        }
    }

    override fun onImageSelected(path: String) {
        super.onImageSelected(path)
        val intent = Intent()
        intent.putExtra("PATH", path)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setupPresenter() {
        mPresenter.setPickMode(GalleryPickerPresenter.MODE_IMAGE or GalleryPickerPresenter.MODE_CAMERA_IMAGE)
    }
}
