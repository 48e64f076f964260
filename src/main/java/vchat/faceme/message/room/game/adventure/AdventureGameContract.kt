/*
 * Defines the MVP pair for the adventure game. The presenter loads the adventure and handles seat
 * focus, start, answer visibility and exit. It pushes results to the view as errors, seat lists,
 * the adventure, countdown visibility, config and remaining-round info.
 */
package vchat.faceme.message.room.game.adventure

import vchat.common.greendao.user.UserBase
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.mvp.LocaleException
import vchat.common.voice.Adventure
import vchat.common.voice.RoomGameConfig

interface AdventureGameContract {

    interface View : ForegroundView {

        fun showError(exception: LocaleException)

        fun onLoadComplete()

        fun showSeatFocusItems(items: List<SeatFocusItem>)

        fun showAdventure(adventure: Adventure)

        fun setCountdownVisible(visible: Boolean)

        fun showConfig(config: RoomGameConfig.AdventureConfig)

        fun showRoundInfo(config: RoomGameConfig.AdventureConfig, totalLeftRound: Int)
    }

    abstract class Presenter : ForegroundPresenter<View>() {

        abstract fun loadAdventure()

        abstract fun focusSeat(item: SeatFocusItem)

        abstract fun startAdventure()

        abstract fun setAnswerVisible(visible: Boolean)

        abstract fun exitAdventure()
    }

    /**
     * focus is a var, so a seat's focus state can be changed in place on the same item.
     */
    data class SeatFocusItem(val user: UserBase, val seatId: Int, var focus: Boolean)
}
