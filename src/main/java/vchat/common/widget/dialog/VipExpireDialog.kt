/*
 * Shows a centered dialog saying a VIP benefit has ended, set up by type 1 to 4 with its own tip
 * text, icon, analytics event ids and source tag. The constructor picks the ids and reports the
 * show event right away, so the event fires on construction even if showDialog is never called.
 * onViewCreated fills in the tip view. It then wires the subscribe button to report a click, open
 * the VIP center page with the source tag and dismiss, and wires the close icon to report a click
 * and dismiss.
 */
package vchat.common.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.manager.LocalH5Provider
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.widget.main.VipSubcribeView

class VipExpireDialog(private val type: Int = 0) :
    CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    /**
     * All four stay empty when type is outside 1 to 4, which includes the default 0.
     */
    private var showEventId: String = ""
    private var clickEventId: String = ""
    private var closeEventId: String = ""
    private var fromSource: String = ""

    /**
     * This runs during construction, before any view exists. initEventIds must come first because
     * reportShow reads showEventId.
     */
    init {
        initEventIds()
        Analytics.instance.reportShow(showEventId)
    }

    override fun showDialog(fragmentManager: FragmentManager?) {
        super.showDialog(fragmentManager)

    }

    fun getClickEventId() = clickEventId

    fun getCloseEventId() = closeEventId

    fun getFromSource() = fromSource

    fun isFullScreen(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_vip_expire, null)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view,savedInstanceState)

        updateTipsView()

        // The same tv_vip view is looked up as VipSubcribeView to set its label and as FrameLayout
        // to take the click.
        val btnView=requireView().findViewById<VipSubcribeView>(R.id.tv_vip);
        btnView?.let {
            var str=getString(R.string.string_continue)
            btnView.setText(str)
        }
        requireView().findViewById<FrameLayout>(R.id.tv_vip)?.setOnClickListener {
            Analytics.instance.reportClick(getClickEventId())
            // For type 3 the query passed is "?from=46".
            LocalH5Provider.getInstance().openVip(context, getString(R.string.vip_center), "?from=${getFromSource()}")
            dismiss()
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            Analytics.instance.reportClick(getCloseEventId())
            dismiss()
        }
    }

    // Picks the tracking ids and the source tag for the given expiry type
    fun initEventIds(){
        // Each type maps to one row of values: type 4 gives source 45, with show, click and close
        // events 1008, 1009 and 1010.
        if (type == 1) {
            fromSource = "47";
            showEventId = "1014";
            clickEventId = "1015";
            closeEventId = "1016";
        } else if (type == 2) {
            fromSource = "48";
            showEventId = "1017";
            clickEventId = "1018";
            closeEventId = "1019";
        } else if (type == 3) {
            fromSource = "46";
            showEventId = "1011";
            clickEventId = "1012";
            closeEventId = "1013";
        } else if (type == 4) {
            fromSource = "45";
            showEventId = "1008";
            clickEventId = "1009";
            closeEventId = "1010";
        }
    }

    /**
     * This calls requireView, so it must run only after the view exists, as it does from
     * onViewCreated. For a type outside 1 to 4, the layout's default tip and icon are left in
     * place.
     */
    fun updateTipsView(){
        if (type == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_tips).let {
                it.setText(getString(R.string.string_vip_exprie_visitors))
            }
            requireView().findViewById<AppCompatImageView>(R.id.iv_info).let {
                it.setImageResource(R.mipmap.ic_see_visitors)
            }
        } else if (type == 2) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_tips).let {
                it.setText(getString(R.string.string_vip_exprie_message))
            }
            requireView().findViewById<AppCompatImageView>(R.id.iv_info).let {
                it.setImageResource(R.mipmap.ic_free_messagers)
            }
        } else if (type == 3) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_tips).let {
                it.setText(getString(R.string.string_vip_exprie_newbie))
            }
            requireView().findViewById<AppCompatImageView>(R.id.iv_info).let {
                it.setImageResource(R.mipmap.ic_newbie_refresh)
            }
        } else if (type == 4) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_tips).let {
                it.setText(getString(R.string.string_vip_exprie_video_match))
            }
            requireView().findViewById<AppCompatImageView>(R.id.iv_info).let {
                it.setImageResource(R.mipmap.ic_vip_video_match)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
