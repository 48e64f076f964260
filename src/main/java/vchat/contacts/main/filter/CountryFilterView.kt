/*
 * Lays out one toggle row per given country and tracks the chosen ones in an insertion-ordered
 * set. setCountries rebuilds both the rows and the choice, and getFilter reads the choice back as
 * a copy.
 */
package vchat.contacts.main.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import vchat.common.manager.CountryManager
import vchat.contacts.R

/**
 * The countries to choose from, each one a toggle, and a "more" entry for the full country list.
 */
class CountryFilterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val list: LinearLayout
    private val chosen = LinkedHashSet<CountryManager.Country>()

    init {
        LayoutInflater.from(context).inflate(R.layout.country_filter_view, this)
        list = findViewById(R.id.country_list)
    }

    fun setCountries(countries: List<CountryManager.Country>, chooseSet: Set<CountryManager.Country>) {
        chosen.clear()
        // Choices missing from the shown list are dropped, so getFilter returns only countries the
        // user could see.
        chosen.addAll(chooseSet.filter { countries.contains(it) })
        list.removeAllViews()
        for (country in countries) {
            val item = LayoutInflater.from(context).inflate(R.layout.country_filter_item, list, false) as TextView
            item.text = country.name
            item.isSelected = chosen.contains(country)
            item.setOnClickListener {
                // remove returns false when the country was not chosen, so one tap adds it and the
                // next tap takes it out again.
                if (!chosen.remove(country)) {
                    chosen.add(country)
                }
                it.isSelected = chosen.contains(country)
            }
            list.addView(item)
        }
    }

    /**
     * A copy, so later toggles do not change a list already handed out; it keeps the order in
     * which countries were chosen.
     */
    fun getFilter(): Collection<CountryManager.Country> = ArrayList(chosen)
}
