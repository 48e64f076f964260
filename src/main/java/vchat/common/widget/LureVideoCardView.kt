/*
 * Shows a video card with a nickname, a muted LureVideoView and a status label with a control
 * icon. The card registers itself as the video's status callback, so each status change from the
 * player redraws the label and icon. Detaching from the window destroys the video. Styled
 * attributes supply a corner radius and color, which become a MaskRoundRectDrawable foreground.
 */
package vchat.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.kevin.core.utils.LogUtil
import vchat.common.R
import vchat.common.entity.LureCoverUsers

open class LureVideoCardView constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), LureVideoView.Callback {

    /**
     * Both fields start at 0, which means there is no corner mask until a positive radius and a
     * non-zero color are both set.
     */
    private var radius: Int = 0
    private var radiusColor: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.lure_video_card_layout, this)
        attrs?.let { set ->
            val array = context.obtainStyledAttributes(set, R.styleable.LureVideoCardView, 0, 0)
            setRadioColor(
                array.getColor(R.styleable.LureVideoCardView_radius_color, 0)
            )
            setRadio(
                array.getDimensionPixelOffset(R.styleable.LureVideoCardView_radius, 0)
            )
            array.recycle()
        }
        findViewById<LureVideoView>(R.id.video).setCallback(this)
    }

    /**
     * The mask needs both values. With radius 0 or color 0 the foreground is cleared. Otherwise
     * the video's first child is also painted with the mask color, behind the corner pieces.
     */
    private fun updateForeground() {
        foreground = if (radius <= 0 || radiusColor == 0) {
            null
        } else {
            findViewById<LureVideoView>(R.id.video).getChildAt(0).setBackgroundColor(radiusColor)
            MaskRoundRectDrawable(radiusColor, radius.toFloat())
        }
    }

    /**
     * Only STATUS_PLAY_COMPLETE shows the busy text and icon. Every other status, including errors
     * and prepare, shows online.
     */
    private fun updateStatusView(status: Int) {
        if (status == LureVideoView.STATUS_PLAY_COMPLETE) {
            findViewById<TextView>(R.id.status_view).setText(R.string.lure_mcn_status_busy)
            findViewById<TextView>(R.id.status_view)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.lure_status_busy, 0, 0, 0)
            findViewById<ImageView>(R.id.control_view)
                .setImageResource(R.mipmap.lure_video_control_busy)
        } else {
            findViewById<TextView>(R.id.status_view).setText(R.string.lure_mcn_status_online)
            findViewById<TextView>(R.id.status_view)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.lure_status_online,
                    0,
                    0,
                    0
                )
            findViewById<ImageView>(R.id.control_view)
                .setImageResource(R.mipmap.lure_video_control_online)
        }
    }

    open fun releaseVideo() {
        findViewById<LureVideoView>(R.id.video).destroy()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseVideo()
    }

    override fun onStatusChange(status: Int) {
        updateStatusView(status)
    }

    /**
     * Each item's video plays only once. The first call stops whatever this reused view was
     * playing and prefers an existing local file over videoUrl. It then prepares playback muted
     * and without looping, and marks the item played. A later call for the same item shows only
     * its cover and the busy status.
     */
    open fun setData(item: LureCoverUsers) {
        findViewById<TextView>(R.id.name_view).text = item.nickname
        findViewById<LureVideoView>(R.id.video).apply {
            stop()
            LogUtil.info("zhangsan", item.isPlayed.toString() + "")
            if (!item.isPlayed) {
                item.nativeFile?.let { file ->
                    if (file.exists()) {
                        this.setVideoUrl(file.absolutePath)
                    } else {
                        this.setVideoUrl(item.videoUrl)
                    }
                } ?: this.setVideoUrl(item.videoUrl)
                LogUtil.info("zhangsan", item.videoUrl.toString() + "")
                LogUtil.info("zhangsan", item.coverImg.toString() + "")
                setThumbnail(item.coverImg)
                setMute(true)
                setAudioVolume(0f)
                prepare(false)
                item.isPlayed = true
            } else {
                showCover(item.coverImg)
                updateStatusView(LureVideoView.STATUS_PLAY_COMPLETE)
            }
        }
    }

    /**
     * The mask is rebuilt only when the radius changes. Init sets the color before the radius, so
     * with both attributes present the radius call builds the mask.
     */
    fun setRadio(radio: Int) {
        LogUtil.info("zhangsan", radio.toString() + "")
        if (radio != radius) {
            radius = radio
            updateForeground()
        }
    }

    fun setRadioColor(color: Int) {
        if (radiusColor != color) {
            radiusColor = color
            updateForeground()
        }
    }
}
