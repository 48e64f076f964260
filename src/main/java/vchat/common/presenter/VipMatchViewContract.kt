/*
 * Pairs a foreground view that can show a match timeout with its abstract presenter base.
 */
package vchat.common.presenter

import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

/**
 * 匹配页面契约
 *
 */
interface VipMatchViewContract {

    interface View : ForegroundView {

        fun showMatchTimeout()

    }

    abstract class Presenter : ForegroundPresenter<View>()

}
