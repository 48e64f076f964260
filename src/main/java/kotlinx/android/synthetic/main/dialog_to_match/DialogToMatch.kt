// The view accessors the Kotlin Android Extensions plugin generated for dialog_to_match.
package kotlinx.android.synthetic.main.dialog_to_match

import android.view.View
import androidx.fragment.app.Fragment
import vchat.common.R

val Fragment.iv_close: View?
    get() = view?.findViewById(R.id.iv_close)

val Fragment.match_now: View?
    get() = view?.findViewById(R.id.match_now)
