/*
 * Shows one recommended user full screen in a MatchUserView and plays their video. The user
 * arrives as a JSON string in the "online_user" extra, which ARouter injects. It is parsed as
 * OnlineUsers and copied into a RecommendUser for the view. A like goes through a MatchPresenter
 * added as an extra presenter, and a call opens the conversation screen with an automatic video
 * call. Lifecycle events pause, resume, stop or destroy the video view. None of the shown code
 * here calls the main presenter's loaders, and its view callbacks do nothing.
 */
package vchat.contacts.match

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.kevin.core.utils.GsonUtil
import vchat.common.analytics.Analytics
import vchat.common.constant.Values
import vchat.common.entity.OnlineUsers
import vchat.common.entity.RecommendCountry
import vchat.common.entity.RecommendUser
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundActivity
import vchat.common.mvp.LocaleException
import vchat.common.widget.FaceToast
import vchat.common.widget.MatchFaceVideoView
import vchat.contacts.R
import vchat.contacts.match.contract.RecommendCountryContract

@Route(path = "/contacts/match/recommend_user_play")
class RecommendUserPlayActivity : ForegroundActivity<RecommendCountryPresenter?>(),
    RecommendCountryContract.View, MatchUserView.BackClickListener,
    MatchAdapter.IMatchUser {

    @JvmField
    @Autowired(name = "online_user")
    var gsonOnlineUser: String? = ""
    private var videoView: MatchFaceVideoView? = null
    override fun onBeforeInit() {
        super.onBeforeInit()
        // Registered here so that getExtendPresenter in onLikeUser can find it.
        addExtendPresenter(MatchPresenter())
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Must run before gsonOnlineUser is read below. Otherwise the extra is never seen.
        ARouter.getInstance().inject(this)
        setStatusBarStyle(1)
        val mMatchContainer = MatchUserView(this, null)
        // Kept so the lifecycle methods below can control playback. Each use checks it for null.
        videoView = mMatchContainer.findViewById(R.id.video_view)
        // If the JSON is empty or does not parse to a user, the container is still set up and told
        // to play, with no user set.
        if (!TextUtils.isEmpty(gsonOnlineUser)) {
            val user = GsonUtil.fromJson(gsonOnlineUser, OnlineUsers::class.java)
            if (user != null) {
                // Positional constructor: the argument order must match RecommendUser's
                // parameters. The call cost and the recommended video are set by the chained
                // setters afterwards.
                val recommendUser = RecommendUser(
                    user.userId,
                    user.globalId,
                    user.ryId,
                    user.relation,
                    user.nickname,
                    user.avatar,
                    user.telephone,
                    user.sex,
                    user.remark,
                    user.remarked,
                    user.updateTime,
                    user.region,
                    user.birthday,
                    user.countryCode,
                    null,
                    user.backgroundImg,
                    user.nickId,
                    null,
                    user.nation,
                    null,
                    null,
                    user.vip,
                    user.level,
                    user.isOnline
                ).setCallCost(user.videoChargeNum)
                    .setRecommendVideo(user.recommendVideo)
                mMatchContainer.setUser(recommendUser)
            }
        }
        // The container is fully set up, including its listeners and full-screen layout params,
        // before startPlay runs and it becomes the content view.
        mMatchContainer.setupPlayMode()
        mMatchContainer.setListener(this)
        mMatchContainer.setupButtons()
        mMatchContainer.setMatchUserListener(this)
        mMatchContainer.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        mMatchContainer.startPlay()
        setContentView(mMatchContainer)
    }

    /**
     * The screen contract's callbacks are left empty here.
     */
    override fun showRecommendNav(recommendCountryList: MutableList<RecommendCountry>?) {
    }

    override fun showRecommendList(
        recommendList: List<Any>,
        hasMore: Boolean,
        loadMore: Boolean
    ) {
    }

    override fun showVipInfo(vipInfo: VipManager.VipInfo) {
    }

    override fun showError(e: LocaleException, loadMore: Boolean) {
    }

    override fun showNavError() {
    }

    override fun onLikeUser(userBase: RecommendUser?, pos: Int) {
        // The toast shows on every tap. The event, the flag and likeUser run only the first time
        // for a user.
        FaceToast.showToast(this, getString(R.string.like_sent), 2000L)
        // userBase is dereferenced with !!, so a null user throws here after the toast has shown.
        if (!userBase!!.isLiked) {
            val analytics = HashMap<String, String>()
            analytics["uid"] = userBase.userId.toString()
            // Event "212" carries the user id as "uid".
            Analytics.instance.logEvent("212", analytics)
            // Set before likeUser so a repeated tap does not log or like the user again.
            userBase.isLiked = true
            getExtendPresenter(MatchPresenter::class.java).likeUser(userBase)
        }
    }

    override fun onUserLongClick(userBase: RecommendUser?, pos: Int) { }

    override fun onUserClick(userBase: RecommendUser?, pos: Int) { }

    override fun onCallVideo(userBase: RecommendUser?, pos: Int) {
        // Opens a private conversation with the user's ryId, asking it to start a video call at
        // once. A null userBase throws at the !!.
        val postcard = ARouter.getInstance().build("/message/conversation/detail")

        postcard.withString("targetId", userBase!!.getRyId())
            .withInt("type", Values.privateType)
            .withBoolean("need_auto_callvideo", true)
            .withString("call_from", "2")
            .navigation(this)
    }

    override fun onBackClick() {
        // finish only schedules the activity to close, so the video is stopped straight away as
        // well.
        finish()
        if(videoView != null) videoView!!.stop()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Stops the video right after the default back handling, the same as the back button in
        // the view.
        if(videoView != null) videoView!!.stop()
    }

    override fun onDestroy() {
        // Releases the player before the activity's own teardown.
        if(videoView != null) videoView!!.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused and resumed with the activity's visibility.
        if(videoView != null) videoView!!.pause()
    }

    override fun onResume() {
        super.onResume()
        if(videoView != null) videoView!!.resume()
    }
}
