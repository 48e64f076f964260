// The view accessors the Kotlin Android Extensions plugin generated for view_match_discount.
package kotlinx.android.synthetic.main.view_match_discount.view

import android.view.View
import android.widget.TextView
import vchat.common.R

val View.real_price: TextView
    get() = findViewById(R.id.real_price)

val View.origin_price: TextView
    get() = findViewById(R.id.origin_price)

val View.tv_save: TextView
    get() = findViewById(R.id.tv_save)

val View.tv_times: TextView
    get() = findViewById(R.id.tv_times)
