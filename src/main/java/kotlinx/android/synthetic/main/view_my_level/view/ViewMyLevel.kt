// The view accessors the Kotlin Android Extensions plugin generated for view_my_level.
package kotlinx.android.synthetic.main.view_my_level.view

import android.view.View
import android.widget.ImageView
import vchat.common.R

val View.iv_level: ImageView
    get() = findViewById(R.id.iv_level)
