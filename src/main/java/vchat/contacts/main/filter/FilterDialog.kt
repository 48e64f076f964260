/*
 * Shows gender, age and country filter views in a dialog pinned to the bottom of the screen at
 * full width, and reports user actions through CallBack. The views are filled and every button is
 * wired only when setFilter is called, so it must follow construction. Done builds a new Filter
 * from the views' current state. More sends the ids of the selected countries. setCountries lets
 * the caller reload the country list and selection afterwards.
 */
package vchat.contacts.main.filter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kevin.core.utils.DensityUtil
import vchat.common.manager.CountryManager
import vchat.common.widget.dialog.BaseDialog
import vchat.contacts.R

class FilterDialog(context: Context?) : BaseDialog(context) {

    interface CallBack {
        fun onFilterConfirmed(filter: Filter)
        fun onMoreCountries(codes: ArrayList<Int>)
        fun onVipClick()
    }

    /**
     * The attributes are assigned back to the window after they are changed, so that the bottom
     * gravity and full width take effect.
     */
    init {
        setContentView(R.layout.filter_dialog)
        window?.let {
            it.attributes = it.attributes?.apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    fun setFilter(
        vip: Boolean,
        filter: Filter,
        countryList: List<CountryManager.Country>,
        callBack: CallBack
    ) {
        findViewById<GenderFilterView>(R.id.gender).setFilter(filter.female)
        findViewById<AgeFilterView>(R.id.age).setRange(filter.ageFrom, filter.ageTo)
        findViewById<ImageView>(R.id.arrow).setOnClickListener {
            cancel()
        }
        // The VIP banner is visible only to non-VIP users, and a click on it goes to onVipClick.
        if (!vip){
            findViewById<LinearLayout>(R.id.vipBg).visibility = View.VISIBLE;
        }else{
            findViewById<LinearLayout>(R.id.vipBg).visibility = View.GONE;
        }
        // In right-to-left layouts the VIP icon is turned 180 degrees, so it points the same way
        // as the layout.
        if (DensityUtil.isRtl()) {
            findViewById<ImageView>(R.id.vip_icon).rotation = 180f
        } else {
            findViewById<ImageView>(R.id.vip_icon).rotation = 0f
        }
        findViewById<LinearLayout>(R.id.vipBg).setOnClickListener {
            callBack.onVipClick()
        }

        findViewById<CountryFilterView>(R.id.country).apply {
            // When the country list is empty the country section is hidden, but it still receives
            // the list and the selection.
            visibility = if (countryList.isEmpty()) View.GONE else View.VISIBLE
            setCountries(countryList, filter.countrySet)
            findViewById<View>(R.id.more).setOnClickListener {

                // The selection is read when More is clicked, so choices made in the dialog are
                // included.
                val codes = findViewById<CountryFilterView>(R.id.country).getFilter()
                val selectCountryCodes = ArrayList<Int>()
                for (i in codes){
                    selectCountryCodes.add(i.id)
                }
                callBack.onMoreCountries(selectCountryCodes)

            }

        }
        findViewById<TextView>(R.id.done).setOnClickListener {
            // Each shown field of the copy is overwritten from the views. countrySet gets a new
            // HashSet, so the Filter passed in keeps its own field values and set.
            val ret = filter.copy().apply {
                female = findViewById<GenderFilterView>(R.id.gender).getFilter()
                ageFrom = findViewById<AgeFilterView>(R.id.age).getFrom()
                ageTo = findViewById<AgeFilterView>(R.id.age).getTo()
                countrySet = HashSet<CountryManager.Country>().apply {
                    addAll(findViewById<CountryFilterView>(R.id.country).getFilter())
                }
            }
            callBack.onFilterConfirmed(ret)
        }
    }

    /**
     * Replaces the country options and selection after setFilter, without wiring the listeners
     * again.
     */
    fun setCountries(countryList: List<CountryManager.Country>, chooseSet: Set<CountryManager.Country>) {
        findViewById<CountryFilterView>(R.id.country).setCountries(countryList, chooseSet)
    }
}
