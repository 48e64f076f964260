/*
 * Bottom sheet offered when there are no free messages left, with three ways forward: a VIP page,
 * a recharge page and a task center page, each opened through LocalH5Provider and followed by
 * dismissing the sheet. The arrow only closes it, and the VIP row can be hidden through the
 * constructor flag.
 */
package vchat.common.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.innotech.deercommon.basemvp.BasePresenter
import com.innotech.deercommon.basemvp.IBaseView

import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.manager.ConfigManager
import vchat.common.manager.LocalH5Provider
import vchat.common.mvp.BottomFragmentDialog

class NoFreeMessageDialog(private val showVipEnter: Boolean = true) : BottomFragmentDialog<BasePresenter<IBaseView>>() {

    override fun showDialog(fragmentManager: FragmentManager?) {
        // The show event is reported only after the base class has been asked to show the dialog,
        // and once per showDialog call.
        super.showDialog(fragmentManager)
        Analytics.instance.reportShow("1020")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_nofreemessage, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout>(R.id.becom_vip_layout).setOnClickListener {
            // The VIP link comes from the config held by ConfigManager at the time of the tap, not
            // at creation.
            LocalH5Provider.getInstance().openScheme(context, ConfigManager.getInstance().configInfo.h5.become_vip, "51")
            dismiss()
        }
        // Defaults to visible; when false the row is GONE, so the layout can close up the space it
        // used.
        requireView().findViewById<ConstraintLayout>(R.id.becom_vip_layout).visibility = if (showVipEnter) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.recharge_layout).setOnClickListener {
            LocalH5Provider.getInstance().openRecharge(context, "", "?from=52")
            dismiss()
        }
        requireView().findViewById<ConstraintLayout>(R.id.task_layout).setOnClickListener {
            LocalH5Provider.getInstance().openScheme(context, ConfigManager.getInstance().configInfo.h5.newTaskCenter, "115")
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.arrow).setOnClickListener { dismiss() }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
