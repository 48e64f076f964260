/*
 * Fills a user card from a User: an age and sex badge, a constellation icon that is only ever
 * hidden here, and a country flag image. setUser returns early on a null user, leaving the views
 * as they were.
 */
package vchat.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kevin.core.imageloader.FaceImageView
import java.util.Calendar
import java.util.Date
import vchat.common.R
import vchat.common.greendao.user.User

class UserDetailView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.user_detail_view, this)
    }

    fun setUser(user: User?, countryFlag: String?) {
        if (user == null) {
            return
        }

        val age = user.age
        val sex = user.sex
        // The badge shows if there is an age or a known sex (1 or 2). For example, sex 0 with age
        // 25 shows the neutral background, no icon and the text 25.
        if (age != null || sex == 1 || sex == 2) {
            findViewById<LinearLayout>(R.id.age_sex).visibility = View.VISIBLE
            when (sex) {
                1 -> {
                    findViewById<ImageView>(R.id.sex_view).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.sex_view).setImageResource(R.mipmap.contact_ic_male)
                    findViewById<LinearLayout>(R.id.age_sex).setBackgroundResource(R.drawable.user_detal_sex_bg_male)
                }
                2 -> {
                    findViewById<ImageView>(R.id.sex_view).visibility = View.VISIBLE

                    findViewById<ImageView>(R.id.sex_view).setImageResource(R.mipmap.contact_ic_female)
                    findViewById<LinearLayout>(R.id.age_sex).setBackgroundResource(R.drawable.user_detal_sex_bg_female)
                }
                else -> {
                    findViewById<ImageView>(R.id.sex_view).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.age_sex).setBackgroundResource(R.drawable.user_detal_sex_bg)
                }
            }
            // Age visibility is set in both branches so a reused view drops an earlier user's age.
            if (age != null) {
                findViewById<TextView>(R.id.age_view).text = age.toString()
                findViewById<TextView>(R.id.age_view).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.age_view).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.age_sex).visibility = View.GONE
        }


        val time = user.birthdayTime
        // A birthday of zero or less hides the constellation view. Otherwise the view is hidden
        // only when building the Calendar throws, and its visibility is left unchanged on success.
        if (time > 0) {

            try {
                val calendar = Calendar.getInstance()
                calendar.time = Date(time)
            } catch (e: Exception) {
                findViewById<ImageView>(R.id.constellation_view).visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.constellation_view).visibility = View.GONE
        }

        // TextUtils.isEmpty covers both null and empty, so loadImage only ever receives a
        // non-empty flag string.
        if (TextUtils.isEmpty(countryFlag)) {
            findViewById<FaceImageView>(R.id.country_view).visibility = View.GONE
        } else {
            findViewById<FaceImageView>(R.id.country_view).visibility = View.VISIBLE
            findViewById<FaceImageView>(R.id.country_view).loadImage(countryFlag)
        }


    }
}
