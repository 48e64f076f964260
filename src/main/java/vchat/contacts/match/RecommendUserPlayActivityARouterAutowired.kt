package vchat.contacts.match

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RecommendUserPlayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * Reads online_user from the launching intent; a missing extra sets the field to null.
     */
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as RecommendUserPlayActivity
        substitute.gsonOnlineUser = substitute.intent.getStringExtra("online_user")
    }
}
