/*
 * Lists every country sorted by name, each row a toggle over a set of country ids seeded from the
 * launching intent. startForResult passes the chosen ids in, and done returns the set under the
 * same extra key. getSelectedIds reads the ids back from the result intent. Back finishes without
 * setting a result.
 */
package vchat.contacts.main.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import vchat.common.manager.CountryManager
import vchat.common.mvp.ForegroundActivity
import vchat.common.mvp.ForegroundPresenter
import vchat.contacts.R

/**
 * The full country list of the filter: each country a toggle, starting from the ones the filter
 * dialog had chosen; done hands the chosen ids back.
 */
class CountryListActivity : ForegroundActivity<ForegroundPresenter<*>>() {

    /**
     * Holds ids rather than country objects so they can travel in an Intent as an integer list;
     * insertion order carries through to the result.
     */
    private val chosen = LinkedHashSet<Int>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_filter_country_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A missing extra starts the screen with nothing chosen.
        intent.getIntegerArrayListExtra(EXTRA_IDS)?.let { chosen.addAll(it) }
        val countries = CountryManager.instanceLazy.getAllCountries().sortedBy { it.name }
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.country_filter_item, parent, false)) {}

            override fun getItemCount(): Int = countries.size

            // Rows are recycled, so each bind sets the selection and the click listener again from
            // chosen, which keeps a row's look right after scrolling.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val country = countries[position]
                val item = holder.itemView as TextView
                item.text = country.name
                item.isSelected = chosen.contains(country.id)
                item.setOnClickListener {
                    if (!chosen.remove(country.id)) {
                        chosen.add(country.id)
                    }
                    it.isSelected = chosen.contains(country.id)
                }
            }
        }
        // Leaves without setResult, so the caller gets RESULT_CANCELED and no ids.
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        findViewById<View>(R.id.done).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putIntegerArrayListExtra(EXTRA_IDS, ArrayList(chosen)))
            finish()
        }
    }

    companion object {
        private const val EXTRA_IDS = "country_ids"

        fun startForResult(fragment: Fragment, requestCode: Int, chosenIds: ArrayList<Int>) {
            val intent = Intent(fragment.requireContext(), CountryListActivity::class.java)
                    .putIntegerArrayListExtra(EXTRA_IDS, chosenIds)
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * Gives an empty list when the extra is absent, so callers need no null check.
         */
        fun getSelectedIds(data: Intent): List<Int> = data.getIntegerArrayListExtra(EXTRA_IDS) ?: emptyList()
    }
}
