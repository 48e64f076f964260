/*
 * Fragment that fills a match-history card from a MatchUser passed in its arguments: display name,
 * avatar, signature, age and sex badge, and the call's hang-up time.
 */
package vchat.common.widget.main

import android.view.View
import com.kevin.core.utils.DateUtil
import kotlinx.android.synthetic.main.fragment_match_history.*
import vchat.common.R
import vchat.common.entity.UserListBean
import vchat.common.mvp.ForegroundFragment
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class MatchHistoryFragment :
    ForegroundFragment<ForegroundPresenter<ForegroundView>>() {

    override fun getLayoutResId() = R.layout.fragment_match_history

    override fun createPresenter() = ForegroundPresenter<ForegroundView>()

    override fun initViews(view: View?) {
        // The cast is non-nullable, so the arguments must hold a MatchUser under "match_user";
        // missing arguments or a missing key make it throw.
        val matchUser = arguments?.getSerializable("match_user") as UserListBean.MatchUser
        user_name.text = matchUser.showRemarkName
        face_image_view.loadUrl(matchUser.avatar)
        user_sign.text = matchUser.signOrDefault
        // Style 1 selects the white text, white icons and 0.8 alpha look in UserAgeSexView.
        user_age_view.bindUser(matchUser, 1)
        // hangup_time is treated as seconds and scaled to milliseconds for the formatter, so 90
        // becomes 90000.
        tv_time.text = DateUtil.formatTimestamp(matchUser.hangup_time * 1000L, "MM/dd HH:mm")
    }
}
