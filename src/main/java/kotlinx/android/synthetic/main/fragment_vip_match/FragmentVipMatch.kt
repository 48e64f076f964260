// The view accessors the Kotlin Android Extensions plugin generated for fragment_vip_match.
package kotlinx.android.synthetic.main.fragment_vip_match

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import vchat.common.R

val Fragment.tv_tips: TextView
    get() = requireView().findViewById(R.id.tv_tips)

val Fragment.iv_img: ImageView
    get() = requireView().findViewById(R.id.iv_img)
