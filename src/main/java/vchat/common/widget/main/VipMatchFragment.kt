/*
 * Fragment that shows a tip text and an image, both read from its arguments under "tips" and
 * "img_id".
 */
package vchat.common.widget.main

import android.view.View
import kotlinx.android.synthetic.main.fragment_vip_match.*
import vchat.common.R
import vchat.common.mvp.ForegroundFragment
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class VipMatchFragment :
    ForegroundFragment<ForegroundPresenter<ForegroundView>>() {

    override fun getLayoutResId() = R.layout.fragment_vip_match

    override fun createPresenter() = ForegroundPresenter<ForegroundView>()

    override fun initViews(view: View?) {
        val title = arguments?.getString("tips")
        // imgId is null only when the arguments themselves are null, since getInt returns 0 for an
        // absent key.
        val imgId = arguments?.getInt("img_id")
        tv_tips.text = title
        if (imgId != null) {
            iv_img.setImageResource(imgId)
        }
    }
}
