/*
 * Shows an error panel inflated from a layout, filling its image, message and button label from
 * XML attributes. getBtn hands out the button so the caller can attach a click handler. Without
 * attrs the layout's own content stays.
 */
package vchat.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import vchat.common.R

class ErrorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.bad_net_error_view, this)
        attrs?.let {
            // A missing attribute yields null, which clears the image or shows empty text rather
            // than keeping the layout's content.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ErrorView, 0, 0)
            val image = typedArray.getDrawable(R.styleable.ErrorView_img)
            findViewById<ImageView>(R.id.image).setImageDrawable(image)
            val text = findViewById<TextView>(R.id.text)
            text.text = typedArray.getString(R.styleable.ErrorView_text)
            val btnText = findViewById<TextView>(R.id.btn)
            btnText.text = typedArray.getString(R.styleable.ErrorView_btn_text)
            typedArray.recycle()
        }
    }

    fun getBtn(): View {
        return findViewById<TextView>(R.id.btn)
    }
}
