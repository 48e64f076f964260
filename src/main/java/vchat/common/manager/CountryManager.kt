/*
 * Loads the country catalogue once per instance and keeps it in one cached CountryListCache. The
 * data comes from the AppStart endpoint or, if that call throws, from the bundled country.json
 * asset. Both sources parse into Res, and buildCountryListCache turns that into an id map plus
 * ordered register, search, pay, hot and sort lists. Every public getter goes through the
 * synchronized getCountryListCache, so the first caller pays for the load. Each getter returns a
 * new collection, but the Country objects in it are the cached instances.
 */
package vchat.common.manager

import android.util.SparseArray
import com.google.gson.annotations.SerializedName
import com.kevin.core.app.KlCore
import com.kevin.core.http.net.RestClient
import com.kevin.core.utils.GsonUtil
import com.kevin.core.utils.ThreadChecker

class CountryManager private constructor() {

    /**
     * Set only by getCountryListCache and never cleared, so even an asset fallback stays in use
     * for the life of this instance.
     */
    private var cache: CountryListCache? = null

    companion object {
        /**
         * The constructor is private, so this is the only way to get an instance; SYNCHRONIZED
         * makes concurrent first callers share one manager and therefore one cache.
         */
        val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CountryManager()
        }
    }

    @Synchronized
    private fun fetchCountryListFromServer(): CountryListCache {
        ThreadChecker.checkMainThread()
        val res = RestClient.builder()
                .apply { setUrl("/xchat/common/commonApi/AppStart") }
                .syncClient(Res::class.java)
                .create()
        return buildCountryListCache(res)
    }

    @Synchronized
    private fun getCountryListCache(): CountryListCache {
        // The method lock stops two threads from both loading while the cache is empty; any
        // Exception thrown by the server call falls back to the asset copy.
        return cache ?: run {
            try {
                fetchCountryListFromServer()
            } catch (e: Exception) {
                loadCountryListFromAssets()
            }
        }.also {
            cache = it
        }
    }

    private fun loadCountryListFromAssets(): CountryListCache {
        ThreadChecker.checkMainThread()
        val inputStream = KlCore.getApplicationContext().assets.open("country.json")
        val res = inputStream.bufferedReader().use { it.readText() }.let {
            GsonUtil.fromJson(it, Res::class.java)
        }
        return buildCountryListCache(res)
    }

    private fun buildCountryListCache(res: Res): CountryListCache {
        val countries = res.list

        val searchCountries: ArrayList<Country> = ArrayList()
        val payCountries: ArrayList<Country> = ArrayList()
        val registerCountries: ArrayList<Country> = ArrayList()

        val registerHotCountries: ArrayList<Country> = ArrayList()
        val registerSortCountries: ArrayList<Country> = ArrayList()

        // A repeated id overwrites the earlier entry, so all holds one Country per id.
        val all = HashMap<Int, Country>()
        for (country in countries) {
            all[country.id] = country
        }

        // Each id list keeps the order it arrives in, ids with no matching country are skipped,
        // and a missing list yields an empty one; for example pay_country [3, 99] with no country
        // 99 gives one pay entry.
        res.pay_country?.forEach { id ->
            all[id]?.let { payCountries.add(it) }
        }
        res.register_country?.forEach { id ->
            all[id]?.let { registerCountries.add(it) }
        }
        res.search_country?.forEach { id ->
            all[id]?.let { searchCountries.add(it) }
        }


        // viewType is set on a copy of each Country, so hot and sort rows keep their own row kind
        // and the other lists are not changed.
        res.hot_register_nation?.forEach { id ->
            all[id]?.let {
                registerHotCountries.add(it.copy(viewType = 1))
            }
        }

        res.sort_register_nation?.forEach { id ->
            all[id]?.let {
                registerSortCountries.add(it.copy(viewType = 2))
            }
        }

        return CountryListCache(
                all, registerCountries, searchCountries, payCountries, registerHotCountries, registerSortCountries
        )
    }

    @Deprecated("三选一", replaceWith = ReplaceWith("getSearchCountryList() getPayCountryList() getRegisterCountryList{}"))
    @Synchronized
    fun getAllCountries() = getCountryListCache().let {
        arrayListOf<Country>().apply {
            addAll(it.all.values)
        }
    }

    fun getCountryMap(): Map<Int, Country> = getCountryListCache().let {
        hashMapOf<Int, Country>().apply {
            putAll(it.all)
        }
    }

    /**
     * Copies the cached lists into sections keyed 0 and 1, so changes made by callers to these
     * lists don't reach the cache.
     */
    fun getCountrySections(): SparseArray<List<Country>> {
        val result = SparseArray<List<Country>>()
        val cache = getCountryListCache()

        val hotCountries = ArrayList<Country>()
        val sortCountries = ArrayList(cache.sort)

        // Section 0 starts with a placeholder row named hot with id 0 and viewType 0, so
        // hot_register_nation [5, 7] gives three rows: this one, then countries 5 and 7 with
        // viewType 1.
        hotCountries.add(Country(0, "hot", "", "", "", viewType = 0))
        hotCountries.addAll(cache.hot)

        result.put(0, hotCountries)
        result.put(1, sortCountries)
        return result
    }

    fun getRegisterCountryList() = getCountryListCache().let {
        arrayListOf<Country>().apply {
            addAll(it.register)
        }
    }

    fun getSearchCountryList() = getCountryListCache().let {
        ArrayList<Country>().apply {
            addAll(it.search)
        }
    }

    /**
     * Parsed directly from both the server response and the asset file; viewType is set to 1 or 2
     * on copies for hot and sort rows, and to 0 on the single placeholder row.
     */
    data class Country(
            @SerializedName("id")
            val id: Int,
            @SerializedName("name")
            val name: String,
            @SerializedName("flag")
            val flag: String,
            @SerializedName("code")
            val code: String,
            @SerializedName("key")
            val key: String,
            var viewType: Int,
    )

    /**
     * @property list 所有已配置客户端的国家信息
     */
    private data class Res(
            @SerializedName("country")
            val list: ArrayList<Country>,

            @SerializedName("register_country")
            val register_country: ArrayList<Int>?,

            @SerializedName("search_country")
            val search_country: ArrayList<Int>?,

            @SerializedName("pay_country")
            val pay_country: ArrayList<Int>?,

            @SerializedName("hot_register_nation")
            val hot_register_nation: ArrayList<Int>?,

            @SerializedName("sort_register_nation")
            val sort_register_nation: ArrayList<Int>?
    )


    private data class CountryListCache(
            val all: Map<Int, Country>,
            val register: List<Country>,
            val search: List<Country>,
            val pay: List<Country>,
            val hot: List<Country>,
            val sort: List<Country>
    )
}
