/*
 * A three-way gender toggle (female, male, unlimited) that keeps its choice only as the selected
 * state of three TextViews. Clicks go through onClick to setFilter, which clears all three options
 * and selects one. getFilter maps that selection back to true, false or null. onMeasure gives the
 * row's first and last children different end backgrounds, swapped in RTL layouts. Each child view
 * is looked up through findCachedView.
 */
package vchat.contacts.main.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import vchat.contacts.R

class GenderFilterView : FrameLayout, View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.gender_filter_view, this)
        // Starts with unlimited selected, so getFilter returns null until the user picks a gender.
        setFilter(null)
        findCachedView<TextView>(R.id.female).setOnClickListener(this)
        findCachedView<TextView>(R.id.male).setOnClickListener(this)
        findCachedView<TextView>(R.id.unlimited).setOnClickListener(this)
    }

    fun getFilter(): Boolean? {
        // Female maps to true and male to false; when neither is selected, as with unlimited, the
        // result is null.
        if ((findCachedView<TextView>(R.id.female)).isSelected) {
            return true
        } else if ((findCachedView<TextView>(R.id.male)).isSelected) {
            return false
        }
        return null
    }

    override fun onClick(v: View?) {
        if (v == findCachedView<TextView>(R.id.female)) {
            setFilter(true)
        } else if (v == findCachedView<TextView>(R.id.male)) {
            setFilter(false)
        } else {
            // Any other clicked view, including unlimited, clears the gender restriction.
            setFilter(null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Backgrounds are set again on every measure pass, so they follow the current layout
        // direction.
        val childCount = (findCachedView<LinearLayout>(R.id.gender_layout)).childCount
        val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
        for (i in 0 until childCount) {
            (findCachedView<LinearLayout>(R.id.gender_layout)).getChildAt(i)
                .setBackgroundResource(
                    when (i) {
                        // Index 0 is the start side: left in LTR, right in RTL. With three
                        // children, 0 is the start, 2 is the end and 1 gets the middle background.
                        // With a single child, index 0 matches this branch before the end case.
                        0 -> if (isRtl) {
                            R.drawable.filter_dialog_gender_bg_right
                        } else {
                            R.drawable.filter_dialog_gender_bg_left
                        }
                        childCount - 1 -> if (isRtl) {
                            R.drawable.filter_dialog_gender_bg_left
                        } else {
                            R.drawable.filter_dialog_gender_bg_right
                        }
                        else -> {
                            R.drawable.filter_dialog_gender_bg_mid
                        }
                    }
                )
        }
    }

    /**
     * All three options are cleared first, so only one stays selected.
     */
    fun setFilter(female: Boolean?) {
        (findCachedView<TextView>(R.id.female)).isSelected = false
        (findCachedView<TextView>(R.id.male)).isSelected = false
        (findCachedView<TextView>(R.id.unlimited)).isSelected = false
        if (female == null) {
            (findCachedView<TextView>(R.id.unlimited)).isSelected = true
        } else {
            if (female) {
                (findCachedView<TextView>(R.id.female)).isSelected = true
            } else {
                (findCachedView<TextView>(R.id.male)).isSelected = true
            }
        }
    }

    /**
     * Created on the first lookup; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a child view by id once and caches it for later calls
    fun <T : View> findCachedView(v: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A missing entry and a stored null both lead to a new findViewById, so an id that was not
        // found is looked up again on each call.
        var cv = viewCache!![v]
        if (cv == null) {
            cv = findViewById(v)
            viewCache!![v] = cv
        }
        // Unchecked cast: the caller's type argument must match the view's real class, or a
        // ClassCastException appears where the result is used.
        return cv as T
    }
}
