/*
 * Tab item view that inflates its own layout when constructed, shows a face icon from a resource
 * id, and drives an unread badge whose number depends on the showNum flag, which both setIsShowNum
 * and setShowNum write.
 */
package vchat.common.widget.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_main_tab_lang_layout.view.*
import vchat.common.R

class MainTabLangView : FrameLayout {

    private var showNum: Boolean? = false

    /**
     * UI初始化
     */
    fun initView() {
        View.inflate(context, R.layout.view_main_tab_lang_layout, this)
    }

    fun setFaceImage(resId: Int) {
        face_image_view.loadResource(resId)
    }

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleRes: Int) : super(context, attr,
        defStyleRes) {
        initView()
    }

    fun setIsShowNum(isShow: Boolean) {
        showNum = isShow
    }

    /**
     * The flag picks what the badge gets: true passes num through, false forces 0, and null skips
     * the update. For example, after setShowNum(null), setNumber(5) leaves the previous badge
     * value in place.
     */
    fun setNumber(num: Int) {
        showNum?.let {
            if (it) {
                unread_text.setNumber(num)
            } else {
                unread_text.setNumber(0)
            }
        }
    }

    fun setShowNum(showNum: Boolean?) {
        this.showNum = showNum
    }
}
