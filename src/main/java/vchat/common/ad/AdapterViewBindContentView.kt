/*
 * Content view that covers itself with a placeholder drawable as its foreground during
 * construction; since init sets the bound flag, every later applyPlaceholder call returns without
 * effect.
 */
package vchat.common.ad

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import vchat.common.R

class AdapterViewBindContentView constructor(context: Context, attrs: AttributeSet?): AdapterViewContentView(context, attrs) {

    private var bound: Boolean = false
    private var placeholder: Drawable? = context.resources.getDrawable(R.mipmap.ad_holder)

    init {
        applyPlaceholder()
    }

    fun applyPlaceholder() {
        if (bound) {
            return
        }
        bound = true
        foreground = placeholder
    }

}
