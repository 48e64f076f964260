// The view accessors the Kotlin Android Extensions plugin generated for main_content_fragment.
package kotlinx.android.synthetic.main.main_content_fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGAImageView
import vchat.common.widget.main.MainTabLangView
import vchat.contacts.R

/**
 * Every accessor here except iv_start_live calls requireView(), which throws IllegalStateException
 * while the fragment has no view, so only iv_start_live suits code that can run after the view is
 * destroyed.
 */
val Fragment.main_tab_lang1: MainTabLangView
    get() = requireView().findViewById(R.id.main_tab_lang1)

val Fragment.main_tab_lang2: MainTabLangView
    get() = requireView().findViewById(R.id.main_tab_lang2)

/**
 * ivLive, rlTop, svgTurn, gpRecommend, llPullNew, menu and realy_group are typed as plain View;
 * widget-specific calls need a cast.
 */
val Fragment.ivLive: View
    get() = requireView().findViewById(R.id.ivLive)

val Fragment.rlTop: View
    get() = requireView().findViewById(R.id.rlTop)

/** Null once the view is gone (the fragment's onDestroy still reaches it). */
val Fragment.iv_start_live: SVGAImageView?
    get() = view?.findViewById(R.id.iv_start_live)

val Fragment.tvOnline: TextView
    get() = requireView().findViewById(R.id.tvOnline)

/**
 * Each read searches the hierarchy again rather than caching the view.
 */
val Fragment.rv_recommend: RecyclerView
    get() = requireView().findViewById(R.id.rv_recommend)

val Fragment.iv_refresh: ImageView
    get() = requireView().findViewById(R.id.iv_refresh)

val Fragment.svgTurn: View
    get() = requireView().findViewById(R.id.svgTurn)

val Fragment.gpRecommend: View
    get() = requireView().findViewById(R.id.gpRecommend)

val Fragment.ivVip: ImageView
    get() = requireView().findViewById(R.id.ivVip)

val Fragment.llPullNew: View
    get() = requireView().findViewById(R.id.llPullNew)

val Fragment.luckygame_icon_old: ImageView
    get() = requireView().findViewById(R.id.luckygame_icon_old)

val Fragment.menu: View
    get() = requireView().findViewById(R.id.menu)

val Fragment.realy_group: View
    get() = requireView().findViewById(R.id.realy_group)
