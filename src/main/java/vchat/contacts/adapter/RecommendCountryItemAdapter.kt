/*
 * Builds one section per country, shown through RecommendCountryAnchorView, with the country name,
 * the matching beautyList text, a rounded flag and that country's online users. The last section
 * gets a placeholder sized from lastH so the list fills the remaining height. Tapping a section's
 * enter area has two outcomes, and both log event 903. A VIP user is taken to that country's user
 * list, and any other user is taken to the VIP H5 page. The VIP state can change later through
 * setVip, which rebinds every item.
 */
package vchat.contacts.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.kevin.core.imageloader.FaceImageView
import com.kevin.core.utils.DensityUtil

import vchat.common.analytics.Analytics
import vchat.common.entity.OnlineUsers
import vchat.common.manager.CountryManager
import vchat.common.manager.LocalH5Provider
import vchat.common.util.DisplayUtil
import vchat.contacts.R
import vchat.contacts.widget.RecommendCountryAnchorView

class RecommendCountryItemAdapter(private val context: Context?,
                                  private val countryList: List<CountryManager.Country>,
                                  private val beautyList: ArrayList<String>,
                                  private val mapCountryUsers: Map<Int, List<OnlineUsers>>,
                                  private val lastH: Int,
                                  private var isVip: Boolean) : RecyclerView.Adapter<RecommendCountryItemAdapter.MyViewHolder>() {


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.anchorView.setAnchorTxt(countryList[position].name)
        // beautyList is indexed by the same position as countryList, so it must hold at least as
        // many entries or binding throws IndexOutOfBoundsException.
        holder.anchorView.setContentTxt(beautyList[position])

        // These views belong to the anchor view's inflated layout and are looked up again on every
        // bind.
        val enterCountryLayout = holder.anchorView.findViewById<LinearLayout>(R.id.enter_country_layout)
        val countryFlag = holder.anchorView.findViewById<FaceImageView>(R.id.country_flag)

        countryFlag.apply {
            // The label selects the adapter's context, because inside apply a bare context would
            // mean the image view's own.
            setRadius(DisplayUtil.dip2px(this@RecommendCountryItemAdapter.context, 6F))
            loadImage(countryList[position].flag)
        }

        // The whole map is passed along with the country id, and the anchor view picks out that
        // country's users.
        holder.anchorView.setCountryUsers(mapCountryUsers, countryList[position].id)

        // The last item is stretched to fill the remaining height
        if (position == countryList.size - 1) {
            // The placeholder height is lastH minus 294dp. With lastH at 2000px and density 3,
            // 294dp is 882px, which leaves a 1118px placeholder.
            holder.anchorView.setPlaceholderHeight(lastH - DensityUtil.dp2px(context, 294F))
        } else {
            // A recycled holder may have shown the last item, so every other position hides the
            // placeholder explicitly.
            holder.anchorView.hidePlaceholder()
        }

        enterCountryLayout.setOnClickListener {
            // isVip is read at tap time through the adapter, so the current VIP state decides the
            // route.
            if (isVip) {
                ARouter.getInstance()
                    .build("/contacts/match/recommend_country_list")
                    .withString("country_name", countryList[position].name)
                    .withInt("country_id", countryList[position].id)
                    .navigation()
            } else {
                LocalH5Provider.getInstance().openVip(context, "Vip Center", "?from=70")
            }

            Analytics.instance.logEvent(
                "903")
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_recommend_country_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    fun setVip(isVip: Boolean) {
        this.isVip = isVip
        // Rebinds every item after the VIP state changes.
        notifyDataSetChanged()
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val anchorView = itemView.findViewById<RecommendCountryAnchorView>(R.id.anchorView)
    }
}
