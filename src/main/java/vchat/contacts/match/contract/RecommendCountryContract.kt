package vchat.contacts.match.contract

import vchat.common.entity.RecommendCountry
import vchat.common.manager.VipManager
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.mvp.LocaleException

/**
 * Contract for the recommend-country screen. The view receives provinces, errors, VIP info and
 * recommended countries, and the presenter only drives it while it is in the foreground.
 */
interface RecommendCountryContract {
    interface View : ForegroundView {
        /**
         * A page of users; loadMore is true when it extends the list rather than replacing it.
         */
        fun showRecommendList(recommendList: List<Any>, hasMore: Boolean, loadMore: Boolean)

        /** The countries could not be loaded. */
        fun showNavError()

        fun showError(e: LocaleException, loadMore: Boolean)

        fun showVipInfo(vipInfo: VipManager.VipInfo)

        /**
         * A null list is allowed, so the view has to cope with having no recommended countries.
         */
        fun showRecommendNav(recommendCountryList: MutableList<RecommendCountry>?)
    }

    abstract class Presenter : ForegroundPresenter<View>()
}
