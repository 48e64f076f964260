package vchat.video.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import vchat.common.manager.LocalH5Provider
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.video.R

/**
 * What VIP gives in video matches. A VIP user's button starts a match (onMatch); anyone else's
 * opens the VIP center.
 */
class VipVideoMatchDialog(private val isVip: Boolean, private val onMatch: Runnable) :
    CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    /**
     * No-arg constructor for framework re-creation; the dialog then has no match to start and
     * closes itself in onViewCreated.
     */
    constructor() : this(false, Runnable {})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_vip_video_match, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        val action = view.findViewById<TextView>(R.id.tv_action)
        action.setText(if (isVip) R.string.vip_video_match_start else R.string.vip_video_match_become_vip)
        action.setOnClickListener {
            if (isVip) {
                onMatch.run()
            } else {
                LocalH5Provider.getInstance().openVip(requireContext(), getString(vchat.common.R.string.vip_center), "?from=58")
            }
            dismiss()
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
