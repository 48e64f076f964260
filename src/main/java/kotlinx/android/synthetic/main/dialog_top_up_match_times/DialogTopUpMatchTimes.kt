// The view accessors the Kotlin Android Extensions plugin generated for dialog_top_up_match_times.
package kotlinx.android.synthetic.main.dialog_top_up_match_times

import android.view.View
import androidx.fragment.app.Fragment
import vchat.common.R
import vchat.common.widget.customview.MatchDiscountView

/**
 * Each accessor searches the fragment's view anew on every read and gives null when the fragment
 * has no view, so callers need ?. or a null check.
 */
val Fragment.iv_close: View?
    get() = view?.findViewById(R.id.iv_close)

val Fragment.view_1: MatchDiscountView?
    get() = view?.findViewById(R.id.view_1)

val Fragment.view_2: MatchDiscountView?
    get() = view?.findViewById(R.id.view_2)

val Fragment.view_3: MatchDiscountView?
    get() = view?.findViewById(R.id.view_3)
