/*
 * Copies the route extras into RecommendCountryListActivity's fields when ARouter.inject is called
 * on it.
 */
package vchat.contacts.match

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RecommendCountryListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as RecommendCountryListActivity
        substitute.countryName = substitute.intent.getStringExtra("country_name")
        // A missing extra keeps the field's current value, 0 by default.
        substitute.countryId = substitute.intent.getIntExtra("country_id", substitute.countryId)
    }
}
