/*
 * Shows one check-in day as a tile: the constructor inflates the tile layout into this
 * FrameLayout, and setData picks text colours and a background by the day's state, then fills the
 * icon, title, count and icon caption from one TaskInfo.
 */
package vchat.common.task

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.kevin.core.imageloader.FaceImageView

import vchat.common.R

class TaskBigItem(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        // Passing this as root attaches the inflated children to this view, which is what lets the
        // findViewById calls in setData find them.
        LayoutInflater.from(context).inflate(R.layout.task_dialog_big_item, this)
    }

    fun setData(data: TaskCheckContract.TaskInfo) {
        findViewById<FaceImageView>(R.id.icon).loadImage(data.icon)
        // cur is checked first, so a current day with status 1 still gets the current styling; any
        // status other than 1 falls through to the last branch.
        if (data.cur) {
            findViewById<TextView>(R.id.icon_title).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tv_nums).setTextColor(Color.WHITE)
            findViewById<AppCompatImageView>(R.id.bg_layout).setImageResource(R.drawable.task_item_bg_cur)
        } else if(data.status == 1) {
            // ARGB literals above Int.MAX_VALUE are Long in Kotlin, so toInt() is needed to get
            // the colour int.
            findViewById<TextView>(R.id.tv_nums).setTextColor(0xff999999.toInt())
            findViewById<TextView>(R.id.icon_title).setTextColor(0xff999999.toInt())
            findViewById<AppCompatImageView>(R.id.bg_layout).setImageResource(R.drawable.task_item_bg_old)
        } else {
            findViewById<TextView>(R.id.tv_nums).setTextColor(0xfffd4109.toInt())
            findViewById<TextView>(R.id.icon_title).setTextColor(0xff212121.toInt())
            findViewById<AppCompatImageView>(R.id.bg_layout).setImageResource(R.drawable.task_item_bg_new)
        }
        findViewById<TextView>(R.id.title).apply {
            text = data.title
        }
        findViewById<TextView>(R.id.tv_nums).apply {
            // A value of 3 is shown as "x3".
            text = "x" + data.value
        }
        findViewById<TextView>(R.id.icon_title).apply {
            text = data.iconTitle
        }
    }
}
