// The view accessors the Kotlin Android Extensions plugin generated for view_main_tab_layout.
package kotlinx.android.synthetic.main.view_main_tab_layout.view

import android.view.View
import vchat.common.R
import vchat.common.widget.UnreadTextView

val View.unread_text: UnreadTextView
    get() = findViewById(R.id.unread_text)
