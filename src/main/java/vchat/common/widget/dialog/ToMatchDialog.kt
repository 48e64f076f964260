/*
 * Centred fragment dialog that invites the user to start matching. Showing it reports a show
 * event. The close icon reports a click and dismisses. The match button reports a click, routes to
 * "/video/match/new" through ARouter and dismisses.
 */
package vchat.common.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.android.synthetic.main.dialog_to_match.*

import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class ToMatchDialog : CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    override fun showDialog(fragmentManager: FragmentManager?) {
        super.showDialog(fragmentManager)

        Analytics.instance.reportShow("170")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without a parent, so layout params on the root of dialog_to_match
        // are not resolved against a container.
        return inflater.inflate(R.layout.dialog_to_match, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Synthetic lookups can return null, and ?. then skips wiring that button.
        iv_close?.setOnClickListener {
            Analytics.instance.reportClick("171")
            dismiss()
        }

        match_now?.setOnClickListener {
            Analytics.instance.reportClick("172")
            ARouter.getInstance().build("/video/match/new").navigation()
            dismiss()
        }
    }
}
