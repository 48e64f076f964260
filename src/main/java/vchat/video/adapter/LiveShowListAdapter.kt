/*
 * Binds each LiveRoomInfo row to a card showing the creator's avatar, name, age, sex badge, flag
 * and price, and picks a busy, online or live-preview state for it. One LiveFaceVideoView is held
 * in the companion object and shared by every adapter instance. It is moved into whichever card's
 * adapter position equals playingPosition while active is true. convert decides the state, and
 * playInCard attaches and starts the view. A countdown listener then marks the user blurred and
 * rebinds the row so the cover shows.
 */
package vchat.video.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.imageloader.OnImageLoadedListener
import com.kevin.core.utils.DensityUtil
import com.kevin.core.utils.LogUtil
import vchat.common.entity.LiveRoomInfo
import vchat.common.entity.LiveShowUser
import vchat.common.widget.LiveFaceVideoView
import vchat.common.widget.QttVideoView
import vchat.video.R

class LiveShowListAdapter : BaseQuickAdapter<LiveRoomInfo, BaseViewHolder>(R.layout.item_live_show_list) {
    companion object {
        /**
         * While false, convert never attaches or resumes video, and every non-busy row shows the
         * online badge instead.
         */
        var active: Boolean = false
        /**
         * Created lazily by playInCard at 60x90 dp and then moved between cards rather than built
         * per row.
         */
        var videoView: LiveFaceVideoView? = null
        /**
         * Compared with the holder's adapterPosition in convert; it starts at 0, so the first row
         * plays once active is set.
         */
        var playingPosition: Int = 0

        /**
         * The shared view is static and outlives any single adapter, so it is destroyed before the
         * reference is dropped.
         */
        public fun reset() {
            active = false
            playingPosition = 0
            videoView?.destroy()
            videoView = null
        }
    }

    /**
     * The view stays attached with its URL, so a later bind of the same stream resumes it rather
     * than reloading.
     */
    fun stopPlayback(){
        active = false
        videoView?.pause()
    }

    private fun playInCard(cardView: CardView?, playUrl: String, liveShowUser: LiveShowUser, position: Int) {
        if (videoView == null){
            videoView = LiveFaceVideoView(mContext)
            val videoParam = FrameLayout.LayoutParams(DensityUtil.dp2px(mContext, 60.0f), DensityUtil.dp2px(mContext, 90.0f))
            videoView?.layoutParams = videoParam
        }
        // The single shared video view is moved from its previous card into this one
        videoView?.let {
            // The cast relies on the previous parent being a CardView, as playInCard is the only
            // place that adds this view.
            if (it.parent != null) {
                (it.parent as CardView).removeView(it)
            }
            // Index 0 places the video beneath the card's other children.
            cardView?.addView(it, 0)
            // A blurred user gets only the thumbnail cover; no playback call is made and no new
            // listener is set.
            if (liveShowUser.isBlur) {
                it.showCover(liveShowUser.thumbnailAvatar)
                LogUtil.verbose("alex_liveshow", "blur")
            } else {
                it.hideCover()
                // An unchanged URL resumes playback, while an empty or different one loads through
                // setNewUrl.
                if (it.playUrl.isNullOrEmpty() || it.playUrl != playUrl) {
                    it.setNewUrl(playUrl)
                } else {
                    it.resume()
                }
                // position is captured now; when the countdown ends, the row is rebound and
                // convert takes its isBlur branch, stopping the video.
                it.setListener(object : LiveFaceVideoView.ILiveFaceVideoActon {
                    override fun onCountDownFinished() {
                        liveShowUser.isBlur = true
                        notifyItemChanged(position)
                    }
                })
            }
        }
    }

    /**
     * Scans children from last to first and returns true on the first QttVideoView; a null card or
     * no match gives false.
     */
    private fun hasVideoChild(cardView: CardView?): Boolean {
        cardView?.let {
            var i = it.childCount - 1
            while (true) {
                if (i < 0) {
                    break
                }
                if (it.getChildAt(i) is QttVideoView) {
                    return true
                }
                i--
            }
        }
        return false
    }

    override fun convert(helper: BaseViewHolder?, item: LiveRoomInfo?) {
        val bgIv = helper?.getView<FaceImageView>(R.id.bg_image)
        val avatarIv = helper?.getView<FaceImageView>(R.id.user_avatar)
        val nicknameTv = helper?.getView<AppCompatTextView>(R.id.user_name)
        val attrLayout = helper?.getView<LinearLayout>(R.id.user_attr_layout)
        val sexIcon = helper?.getView<AppCompatImageView>(R.id.user_sex_icon)
        val ageTv = helper?.getView<AppCompatTextView>(R.id.user_age)
        val flagIv = helper?.getView<FaceImageView>(R.id.country_view)
        val cardView = helper?.getView<CardView>(R.id.cardview_view)
        val costTv = helper?.getView<AppCompatTextView>(R.id.video_cost)
        val statusBtn = helper?.getView<AppCompatTextView>(R.id.in_call_status)
        val onlineBtn = helper?.getView<AppCompatTextView>(R.id.free_status)

        // Taps on these four views are routed to the adapter's child click listener.
        helper?.addOnClickListener(R.id.cardview_view)
        helper?.addOnClickListener(R.id.enter_liveshow)
        helper?.addOnClickListener(R.id.bg_image)
        helper?.addOnClickListener(R.id.avatar_layout)

        // A row with no creator is left showing whatever the recycled holder displayed before.
        item?.creator?.let {
            bgIv?.apply {
                // The loading icon hides on success and shows on failure.
                setOnImageLoadedListener(object : OnImageLoadedListener {
                    override fun onImageLoaded(width: Int, height: Int) {
                        helper?.getView<AppCompatImageView>(R.id.iv_loading)?.visibility = View.GONE
                    }

                    override fun onImageLoadFailed(t: Throwable) {
                        helper?.getView<AppCompatImageView>(R.id.iv_loading)?.visibility = View.VISIBLE
                    }
                })
                setRadius(DensityUtil.dp2px(mContext, 12F))
                setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                load(it.avatar)
            }
            avatarIv?.apply {
                roundAsCircle()
                placeholder(R.drawable.default_avatar)
                setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                load(it.avatar)
            }

            nicknameTv?.text = it.nickname
            val age = it.age
            // Both null and 0 display as "0".
            if (age == null || age == 0) {
                ageTv?.text = "0"
            } else {
                ageTv?.text = age.toString()
            }
            // Only 1 gets the male style; any other value, including null, gets the female style.
            if (it.sex == 1) {
                attrLayout?.setBackgroundResource(R.drawable.recommend_user_attr_male_bg)
                sexIcon?.setImageResource(R.mipmap.ic_male)
            } else {
                attrLayout?.setBackgroundResource(R.drawable.recommend_user_attr_female_bg)
                sexIcon?.setImageResource(R.mipmap.ic_female)
            }
            flagIv?.load(it.flag)
            costTv?.text = item.price.toString()

            // Checked before any visibility change, so a card that already hosts video is not
            // given the view again.
            val hasChild = hasVideoChild(cardView)
            // Busy rows hide the card and show the in-call status whether or not playback is
            // active.
            if (item.isBusy) {
                cardView?.visibility = View.GONE
                onlineBtn?.visibility = View.GONE
                statusBtn?.visibility = View.VISIBLE
            } else {
                if (active && helper != null && playingPosition == helper.adapterPosition) {
                    cardView?.visibility = View.VISIBLE
                    statusBtn?.visibility = View.GONE
                    onlineBtn?.visibility = View.GONE
                    if (!hasChild) {
                        val playUrl = item.videoStreamUrl
                        playInCard(cardView, playUrl, it, helper.adapterPosition)
                    } else {
                        // With the view already in this card, a blurred user stops playback;
                        // otherwise currentUrl decides between resume and reload.
                        if (it.isBlur) {
                            videoView?.stop()
                            videoView?.showCover(it.thumbnailAvatar)
                            LogUtil.verbose("alex_liveshow", "blur")
                        } else {
                            videoView?.hideCover()
                            if (videoView?.currentUrl == item.videoStreamUrl) {
                                videoView?.resume()
                            } else {
                                videoView?.setNewUrl(item.videoStreamUrl)
                            }
                            videoView?.setListener(object : LiveFaceVideoView.ILiveFaceVideoActon {
                                override fun onCountDownFinished() {
                                    it.isBlur = true
                                    // Unlike playInCard, this reads the position when the callback
                                    // fires rather than when it was set.
                                    notifyItemChanged(helper.adapterPosition)
                                }
                            })
                        }
                    }
                } else {
                    // The card is hidden, but the shared view is not removed from it here.
                    cardView?.visibility = View.GONE
                    statusBtn?.visibility = View.GONE
                    onlineBtn?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Empty, so recycling releases nothing.
     */
    fun prepareForRecycle(){
    }

}
