/*
 * Declares an activity with no behaviour of its own beyond ForegroundActivity, using any
 * ForegroundPresenter.
 */
package vchat.contacts.main.filter

import vchat.common.mvp.ForegroundActivity
import vchat.common.mvp.ForegroundPresenter

class FilterNationActivity : ForegroundActivity<ForegroundPresenter<*>>()
