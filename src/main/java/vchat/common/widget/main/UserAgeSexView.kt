/*
 * Inflates a single text view that shows a user's age in years, with a sex icon to its left. Both
 * public binders funnel into one private routine that parses the birthday, computes the age, then
 * applies a color scheme by style and an icon by sex. Nothing happens when the user or birthday is
 * null, so the view keeps its earlier content.
 */
package vchat.common.widget.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.kevin.core.utils.DateUtil
import kotlinx.android.synthetic.main.view_user_age_layout.view.*
import vchat.common.R
import vchat.common.entity.response.UserInfo
import vchat.common.greendao.user.User

class UserAgeSexView : FrameLayout {

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleRes: Int) : super(context, attr,
        defStyleRes) {
        View.inflate(context, R.layout.view_user_age_layout, this)
    }

    /**
     * Style 0 gives gray text on the plain background; any other style gives white text, a white
     * background shape and 0.8 alpha.
     */
    private fun updateAgeView(birthday: String, sex: Int, style: Int) {
        val date = DateUtil.parseDate(birthday, DateUtil.dateFormat)
        // The span between the birthday and now is measured in whole days, and the absolute value
        // makes the sign irrelevant. Dividing by 365 with integer division ignores leap days, so
        // 9000 days shows 24.
        val timeSpan = TimeUtils.getTimeSpanByNow(date, TimeConstants.DAY)
        tv_age.text = "${Math.abs(timeSpan) / 365}"

        if (style == 0) {
            tv_age.setTextColor(ContextCompat.getColor(context, R.color.common_color_999999))
            tv_age.background =
                ContextCompat.getDrawable(context, R.drawable.shape_bg_btn_age_8)
        } else {
            tv_age.setTextColor(ContextCompat.getColor(context, R.color.common_white))
            tv_age.background =
                ContextCompat.getDrawable(context, R.drawable.shape_bg_btn_age_white_8)
            tv_age.alpha = 0.8f
        }

        var sexDrawable: Drawable?

        if (sex == 1) {
            sexDrawable = if (style == 0) {
                ContextCompat.getDrawable(context, R.drawable.icon_male_gray)
            } else {
                ContextCompat.getDrawable(context, R.drawable.icon_male_white)
            }

            sexDrawable?.apply {
                // Bounds are set by hand because setCompoundDrawables draws only within the
                // drawable's given bounds; this sizes the icon to 10dp square.
                setBounds(0, 0, SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
            }
            tv_age.setCompoundDrawables(sexDrawable,
                null,
                null,
                null)
        } else if (sex == 2
        ) {
            sexDrawable = if (style == 0) {
                ContextCompat.getDrawable(context, R.drawable.icon_female_gray)
            } else {
                ContextCompat.getDrawable(context, R.drawable.icon_female_white)
            }
            sexDrawable?.apply {
                setBounds(0, 0, SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
            }
            tv_age.setCompoundDrawables(sexDrawable,
                null,
                null,
                null)
        } else {
            // Any sex other than 1 or 2 clears the icon, so a reused view does not keep the icon
            // from a previous user.
            tv_age.setCompoundDrawables(null,
                null,
                null,
                null)
        }
    }

    /**
     * Callers choose the style; a null user or null birthday skips the update entirely.
     */
    fun bindUser(user: User?, style: Int) {
        user?.apply {
            birthday?.let {
                updateAgeView(it, sex, style)
            }
        }
    }

    /**
     * Always uses style 0, the gray scheme.
     */
    fun setData(user: UserInfo?) {
        user?.apply {
            birthday?.let {
                updateAgeView(it, sex, 0)
            }
        }
    }
}
