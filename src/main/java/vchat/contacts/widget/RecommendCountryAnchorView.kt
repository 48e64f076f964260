/*
 * Horizontal strip of anchors for one country, with two text labels and a placeholder view.
 * initViews inflates and attaches the layout and caches the labels and the placeholder.
 * setCountryUsers looks up the list for a country id and hands it to a
 * RecommendCountryAnchorAdapter, while the setters change the texts and the placeholder's height
 * and visibility.
 */
package vchat.contacts.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vchat.common.entity.OnlineUsers
import vchat.contacts.R
import vchat.contacts.adapter.RecommendCountryAnchorAdapter

class RecommendCountryAnchorView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var view: View
    private var anchorText: TextView? = null
    private var contentText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var placeholderView: View? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context?) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_recommend_country_anchor, this, true)
        this.view = view
        anchorText = view.findViewById(R.id.tv_anchor)
        contentText = view.findViewById(R.id.tv_content)
        placeholderView = view.findViewById(R.id.placeholder_view)
    }

    /**
     * 隐藏占位图
     */
    fun hidePlaceholder() {
        placeholderView?.visibility = View.GONE
    }

    /**
     * 设置国家主播信息
     * @param mapCountryUsers 主播信息数据
     * @param countryId 国家id
     */
    fun setCountryUsers(mapCountryUsers: Map<Int, List<OnlineUsers>>, countryId: Int) {
        // An empty map leaves any earlier adapter in place.
        if (!mapCountryUsers.isEmpty()) {
            // The list and its layout manager are created here rather than in init, and each call
            // builds a new horizontal manager.
            recyclerView = view.findViewById(R.id.horizontal_recycler_view)
            layoutManager = LinearLayoutManager(context)
            layoutManager!!.orientation = RecyclerView.HORIZONTAL
            recyclerView?.layoutManager = layoutManager

            val list = mapCountryUsers[countryId]
            // A country id that is absent from the map sets a null adapter, which clears any rows
            // shown before.
            recyclerView?.adapter = if (list != null) RecommendCountryAnchorAdapter(context, list) else null
        }
    }

    /**
     * 设置占位图的高度
     * @param height 具体值
     */
    fun setPlaceholderHeight(height: Int) {
        // Requires the placeholder to sit in a ConstraintLayout; any other parent, or a missing
        // placeholder, makes this cast throw.
        val lp = placeholderView?.layoutParams as ConstraintLayout.LayoutParams
        lp.height = height
        placeholderView?.layoutParams = lp
        placeholderView?.visibility = View.VISIBLE
    }

    /**
     * 设置主播文案
     */
    fun setAnchorTxt(txt: String?) {
        // This is non-null after init as long as the layout has tv_anchor.
        anchorText!!.text = txt
    }

    /**
     * 设置内容文案
     */
    fun setContentTxt(txt: String?) {
        contentText!!.text = txt
    }
}
