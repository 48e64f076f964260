/*
 * Fetches the game list with a blocking request inside exec, then switches to the main dispatcher
 * to hand it to the view, turning a null response or a null list into an empty one.
 */
package vchat.contacts.match

import com.kevin.core.http.net.RestClient
import kotlinx.coroutines.withContext
import vchat.common.entity.GameCenterBean
import vchat.common.mvp.ExecPresenter
import vchat.contacts.match.contract.GameCenterContract

/**
 * The game center's list of games, as the server holds it.
 */
class GameCenterPresenter : GameCenterContract.Presenter() {

    fun loadGames() {
        exec(false) {
            val bean = RestClient.builder()
                    .setUrl("/xchat/user/userApi/GetGameCenterList")
                    .syncClient(GameCenterBean::class.java)
                    .create()
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showGameList(bean?.list ?: emptyList())
            }
        }
    }
}
