// The view accessors the Kotlin Android Extensions plugin generated for view_vip_subcribe_layout.
package kotlinx.android.synthetic.main.view_vip_subcribe_layout.view

import android.view.View
import android.widget.TextView
import vchat.common.R

val View.tv_action: TextView?
    get() = findViewById(R.id.tv_action)
