/*
 * Level badge that inflates one image view and picks its picture from one of two 11-entry icon
 * tables, small or large, indexed directly by level 0 to 10.
 */
package vchat.common.widget.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_my_level.view.*
import vchat.common.R

class MyLevelView : FrameLayout {

    /**
     * Index equals level, so the array must keep exactly 11 entries in order; entry 0 is never
     * shown, because setMyLevel accepts only 1 to 10.
     */
    val levelSmallImgs =
        intArrayOf(
            R.mipmap.ic_small_lv0,
            R.mipmap.ic_small_lv1,
            R.mipmap.ic_small_lv2,
            R.mipmap.ic_small_lv3,
            R.mipmap.ic_small_lv4,
            R.mipmap.ic_small_lv5,
            R.mipmap.ic_small_lv6,
            R.mipmap.ic_small_lv7,
            R.mipmap.ic_small_lv8,
            R.mipmap.ic_small_lv9,
            R.mipmap.ic_small_lv10

        )

    val levelImgs =
        intArrayOf(
            R.mipmap.ic_lv0,
            R.mipmap.ic_lv1,
            R.mipmap.ic_lv2,
            R.mipmap.ic_lv3,
            R.mipmap.ic_lv4,
            R.mipmap.ic_lv5,
            R.mipmap.ic_lv6,
            R.mipmap.ic_lv7,
            R.mipmap.ic_lv8,
            R.mipmap.ic_lv9,
            R.mipmap.ic_lv10

        )

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_my_level, this)
    }

    /**
     * Levels outside 1 to 10 hide the badge, so level 0 and negative levels show nothing. For
     * example, level 3 shows levelSmallImgs[3].
     */
    fun setMyLevel(level: Int) {
        if (level < 1 || level > 10) {
            iv_level.visibility = View.GONE
        } else {
            iv_level.visibility = View.VISIBLE
            iv_level.setImageResource(levelSmallImgs[level])
        }
    }

    /**
     * Accepts 0 to 10, so level 0 shows its own icon. Any other value returns early without
     * touching visibility or the image, leaving whatever was shown before.
     */
    fun setMeLevel(level: Int) {
        if (level < 0 || level > 10)
            return
        iv_level.setImageResource(levelImgs[level])
    }
}
