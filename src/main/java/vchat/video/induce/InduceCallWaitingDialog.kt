/*
 * Shows the wait for the induce call: the girl's avatar in a circle and a progress bar. show sets
 * the avatar URL before showDialog. updateProgress can be called at any time, because it stores
 * the value and applies it once the view exists.
 */
package vchat.video.induce

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import com.kevin.core.imageloader.FaceImageView
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.video.R

/**
 * Shown while the girl of the induce match is being called: her avatar and how far the wait has
 * gone (0 to 1). It closes only when the match closes it.
 */
class InduceCallWaitingDialog : CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    private var avatarUrl: String = ""
    /**
     * Holds the last progress, so a value given before the view exists is applied in
     * onViewCreated.
     */
    private var progress = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_induce_call_waiting, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<FaceImageView>(R.id.avatar).apply {
            setCircle()
            loadUrl(avatarUrl)
        }
        // Applies whatever progress came in before the view was created.
        updateProgress(progress)
    }

    fun updateProgress(progress: Float) {
        this.progress = progress
        // view is null before creation and after destruction, and then only the stored value
        // changes. The value is clamped to 0..1 and scaled by 100 with truncation: 0.456 gives 45,
        // and 1.3 gives 100.
        view?.findViewById<ProgressBar>(R.id.waiting_progress)?.progress = (progress.coerceIn(0f, 1f) * 100).toInt()
    }

    /**
     * Not cancelable, so only the holder of the instance from show can close it.
     */
    override fun isDialogCancelable(): Boolean = false

    companion object {
        fun show(fm: FragmentManager, avatarUrl: String): InduceCallWaitingDialog {
            val dialog = InduceCallWaitingDialog()
            dialog.avatarUrl = avatarUrl
            dialog.showDialog(fm)
            return dialog
        }
    }
}
