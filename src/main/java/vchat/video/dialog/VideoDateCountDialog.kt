package vchat.video.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.video.R

/** The notice shown over a video date while its time runs out; the countdown's end closes it. */
class VideoDateCountDialog : CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_video_date_count, null)
    }
}
