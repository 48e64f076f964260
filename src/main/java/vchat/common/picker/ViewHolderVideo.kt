/*
 * Gallery cell for a video entry: bind keeps the base click handling, shows the thumbnail or, if
 * there is none, the video path, and sets the duration label as mm:ss.
 */
package vchat.common.picker

import android.view.View
import android.widget.TextView
import com.kevin.core.imageloader.FaceImageView
import vchat.common.R

internal class ViewHolderVideo(
    itemView: View,
    adapter: GalleryPickerAdapter
) : ViewHolderGallery<GalleryPickerContract.GalleryEntryVideo>(itemView, adapter) {

    private val faceImageView: FaceImageView = itemView.findViewById(R.id.face_image_view)
    private val durationView = itemView.findViewById<TextView>(R.id.video_length)

    private fun formatTwoDigits(number: Int): String {
        return if (number < 10) "0$number" else "$number"
    }

    // Formats a duration in milliseconds as mm:ss; empty for non-positive values
    private fun formatDuration(duration: Long): String {
        if (duration <= 0) {
            return ""
        }
        // Milliseconds are cut down to whole seconds. For example, 125900 gives 125 s, which is 2
        // min and 5 s, shown as 02:05. Minutes have no cap, so 3600000 shows 60:00.
        val seconds = duration / 1000
        val minutes = (seconds / 60).toInt()
        val sec = (seconds % 60).toInt()
        return "${formatTwoDigits(minutes)}:${formatTwoDigits(sec)}"
    }

    override fun bind(item: GalleryPickerContract.GalleryEntryVideo, position: Int) {
        super.bind(item, position)
        faceImageView.loadImage(item.thumbnail ?: item.path)
        durationView.text = formatDuration(item.duration)
    }
}
