/*
 * Shows a list of games fetched by GameCenterPresenter. initData sets up the back button and
 * starts the load, and the presenter calls showGameList with the result on the main thread.
 */
package vchat.contacts.match

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route

import vchat.common.entity.GameCenterBean
import vchat.common.mvp.ForegroundActivity
import vchat.contacts.R
import vchat.contacts.match.contract.GameCenterContract
import vchat.contacts.widget.GameListView

/**
 * The native game center, opened by LocalH5Provider.openGameCenter while its H5 page is switched off.
 */
@Route(path = "/contacts/match/game_center")
class GameCenterActivity : ForegroundActivity<GameCenterPresenter>(), GameCenterContract.View {

    override fun getLayoutResId(): Int {
        return R.layout.activity_game_center
    }

    override fun createPresenter(): GameCenterPresenter? {
        return GameCenterPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        // Asked for once per creation; nothing here reloads it later.
        presenter.loadGames()
    }

    override fun showGameList(games: List<GameCenterBean.GameInfo>) {
        // Gets an empty list, never null, when the server sends nothing.
        findViewById<GameListView>(R.id.game_list).setData(games)
    }
}
