/*
 * Frame that inflates a layout holding both a Facebook and a Google native ad container, keeps a
 * reference to each, and can hide both at once.
 */
package vchat.common.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import vchat.common.R

open class AdapterViewContentView constructor(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {

    internal val fb: NativeAdLayout
    internal val admob: UnifiedNativeAdView

    init {
        LayoutInflater.from(context).inflate(R.layout.adapter_ad_item_layout, this)
        fb = findViewById(R.id.fb_native_ad_unit_layout)
        admob = findViewById(R.id.google_ad_unified_layout)
        setBackgroundResource(R.drawable.ad_content_bg)
    }

    fun hideAdViews() {
        // Uses GONE rather than INVISIBLE so the hidden containers take up no space.
        fb.visibility = View.GONE
        admob.visibility = View.GONE
    }
}
