/*
 * Shows a summary after a video match ends: the peer's avatar, nickname and level, the last call's
 * duration, an optional charged amount, and a valid or invalid status. The charge flag, total,
 * match count and duration are read from the VideoMatchManager singleton when the dialog object is
 * built, not when it is shown. The show event is reported from the constructor, and onViewCreated
 * binds the views from the match passed in.
 */
package vchat.common.widget.dialog

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.kevin.core.imageloader.FaceImageView

import vchat.common.R
import vchat.common.analytics.Analytics
import vchat.common.entity.matchvideo.MatchInfo
import vchat.common.manager.LocalH5Provider
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.util.TimeUtil
import vchat.common.video.VideoMatchManager
import vchat.common.widget.main.MyLevelView

class McnMatchEndDialog(matchInfo: MatchInfo?, isValidMatch: Boolean?) : CenterFragmentDialog<ForegroundPresenter<ForegroundView>>() {

    /**
     * Decides in onViewCreated whether the charged total is made visible at all.
     */
    private val showCost = VideoMatchManager.getInstance().isMcnCharged

    private var costValue = VideoMatchManager.getInstance().totalCharged

    private var matchInfo: MatchInfo? = null

    private var matchCount = VideoMatchManager.getInstance().videoDateCount

    private var duration = VideoMatchManager.getInstance().lastCallDuration

    /**
     * Stays false when the caller passes null for isValidMatch.
     */
    private var validMatch: Boolean = false;

    /**
     * No-arg constructor for framework re-creation; the match it summed up went with the old
     * screen, so the dialog closes itself in onViewCreated.
     */
    constructor() : this(null, null)

    init {
        this.matchInfo = matchInfo
        isValidMatch?.let {
            this.validMatch = it
        }
        //统计
        if (matchCount <= 1) {
            Analytics.instance.reportShow("135")
        } else {
            Analytics.instance.reportShow("134")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mcn_match_end_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        val faceImageView: FaceImageView = view.findViewById(R.id.face_image_view)
        val tvName: AppCompatTextView = view.findViewById(R.id.name)
        val tvTime: AppCompatTextView = view.findViewById(R.id.time)
        val valueCost: AppCompatTextView = view.findViewById(R.id.cost_value)
        val meLevelView: MyLevelView = view.findViewById(R.id.my_level_view)

        // Assigning flags replaces every paint flag with underline alone, so the next line turns
        // anti-aliasing back on.
        requireView().findViewById<AppCompatTextView>(R.id.to_view_more)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG;
        requireView().findViewById<AppCompatTextView>(R.id.to_view_more)?.paint?.isAntiAlias = true;
        requireView().findViewById<AppCompatTextView>(R.id.to_view_more)?.setOnClickListener {
            LocalH5Provider.getInstance().openTaskCenter(context, "", "0");
        }

        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // Picks the icon, colour and text of tv_status together; the icon and colour are skipped
        // when no context is attached, but the text is still set.
        if (validMatch){
           context?.let {
               val drawable: Drawable? = ContextCompat.getDrawable(it, R.mipmap.ic_match_smile)
               requireView().findViewById<AppCompatTextView>(R.id.tv_status)?.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
               requireView().findViewById<AppCompatTextView>(R.id.tv_status)?.setTextColor(ContextCompat.getColor(it,R.color.common_color_00D471));
           }

           requireView().findViewById<AppCompatTextView>(R.id.tv_status)?.text = getString(R.string.valid_match_string);
       }else{
           context?.let {
               val drawable: Drawable? = ContextCompat.getDrawable(it, R.mipmap.ic_match_cry)
               requireView().findViewById<AppCompatTextView>(R.id.tv_status)?.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
               requireView().findViewById<AppCompatTextView>(R.id.tv_status)?.setTextColor(ContextCompat.getColor(it,R.color.common_color_cccccc));
           }

           requireView().findViewById<AppCompatTextView>(R.id.tv_status)?.text = getString(R.string.unvalid_match_string);
       }

        // Skipped when no match was given, leaving the layout's own content in these views.
        this.matchInfo?.apply {
            // Sets the level view from the matched user's level, not from the current user.
            meLevelView.setMeLevel(userBase.level)

            faceImageView.setCircle()
            faceImageView.loadImage(userBase.avatar)
            tvName.text = userBase.nickname
            tvTime.text = getString(R.string.duration_time, TimeUtil.formatCountdown(duration))

            // The cost line appears only when the manager reported a charge at construction, and
            // shows the total read back then.
            if (showCost) {
                valueCost.visibility = View.VISIBLE
                valueCost.text = getString(R.string.cost_value, "" + costValue)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isDialogCancelable(): Boolean = true
}
