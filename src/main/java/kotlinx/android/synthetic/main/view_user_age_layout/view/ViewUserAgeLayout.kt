// The view accessors the Kotlin Android Extensions plugin generated for view_user_age_layout.
package kotlinx.android.synthetic.main.view_user_age_layout.view

import android.view.View
import android.widget.TextView
import vchat.common.R

val View.tv_age: TextView
    get() = findViewById(R.id.tv_age)
