package vchat.common.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import vchat.common.R
import vchat.common.entity.matchvideo.MatchConfig
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

/**
 * Offers the free matches the match config grants (half-time award) when none are left and the
 * diamonds can't pay for one; confirming asks for them.
 */
class GetFreeTimesDialog() : CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    interface Listener {
        fun onConfirm()
    }

    private var config: MatchConfig? = null
    private var listener: Listener? = null

    constructor(config: MatchConfig?, listener: Listener?) : this() {
        this.config = config
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_get_free_times, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val times = config?.rewardFreeTimes ?: 0
        view.findViewById<TextView>(R.id.tv_content).text = getString(R.string.get_free_match_times, times)
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
