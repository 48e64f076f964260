/*
 * Turns the heart-draw wheel game state held by WheelGameManager into dialogs, based on server
 * time. onGameUpdate reads the current game and config. In launch status it shows the join dialog.
 * In start or end status it builds a timeline of scripts that replays every kick round and then
 * the result. Each script owns a window of server time in milliseconds, and onGameStart runs them
 * one after another inside a single coroutine job, skipping scripts whose window has already
 * passed, so a late viewer jumps to the current round. All scripts share one lazily built UiModel,
 * and gameJob holds the running timeline so it can be cancelled.
 */
package vchat.faceme.message.room.game.heart

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.kevin.core.http.net.ServerTimeManager
import com.kevin.core.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import vchat.common.analytics.Analytics
import vchat.common.entity.WheelGame
import vchat.common.greendao.user.UserBase
import vchat.common.manager.ConfigManager
import vchat.common.manager.LocalH5Provider
import vchat.common.manager.UserManager
import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView
import vchat.common.mvp.LocaleException
import vchat.common.voice.manager.WheelGameConfig
import vchat.common.voice.manager.WheelGameManager
import vchat.common.widget.ToastUtils
import vchat.faceme.message.R
import kotlin.math.abs

class HeartDrawPresenter : ForegroundPresenter<ForegroundView>() {
    /**
     * Built on first use from the presenter context, which is why onDestroy checks isInitialized
     * before touching any dialog.
     */
    private val  uiModelLazy = lazy { UiModel(context) }
    /**
     * The coroutine running the current script timeline; it is cancelled before a new timeline
     * starts, when the join dialog is shown, and on reset.
     */
    private var gameJob: Job? = null

    /**
     * Shows the guide once per stored flag: the creator sees the rules, everyone else sees a tip
     * built from kickCount.
     */
    private fun checkShowGuide(config: WheelGameConfig, game: WheelGame) {
        LogUtil.info("yaocheng", "")
        exec(false) { storage->
            var needGuide = !storage.spUtils.getBoolean("heart_draw_guide", false)
            if (needGuide) {
                // Stored before the dialog is shown, so the guide is not repeated even if showing
                // it fails later.
                storage.spUtils.put("heart_draw_guide", true)
                withContext(ExecPresenter.mainDispatcher()) {
                    if (game.createId == storage.uid) {
                        uiModel.gameDialog.showRule()
                    } else {
                        uiModel.gameDialog.showTip(config.kickCount)
                    }
                }
            }
        }
    }

    /**
     * Accepts null entries, so it works on the seat list padded with empty seats as well as on the
     * member list.
     */
    private fun containsUser(users: Iterable<UserBase?>): Boolean {
        val userId = UserManager.getInstance().userInfo.userId
        return users.firstOrNull { it?.userId == userId } != null
    }

    // One round script per kicked user, each starting where the previous one ends, then the result script
    private fun createScripts(config: WheelGameConfig, game: WheelGame): List<IScript> {
        val r = ArrayList<IScript>()
        // A copy, so removing kicked users below leaves game.membersList untouched; each round
        // receives a snapshot of who was still in at that point.
        val users = ArrayList(game.membersList)

        val totalKicks = game.kickList
        // Seconds are turned into milliseconds to match serverTime and the delays used by the
        // scripts.
        var start = game.startTime * 1000L

        // Rounds are chained: each round's start is the previous round's end. Example: start
        // 100000 ms, showTime 3000, spinTime 5000, answerTime 2000 puts the next round's start
        // at 110000.
        for (idx in 0 until totalKicks.size) {
            val who = totalKicks[idx]
            // Arguments are positional: showTime is config.startTime, spinTime is memberCount
            // seconds, answerTime is roundCount seconds, memberCount is the full member count,
            // perRoundScore is kickCount and roundCount is playerLimit. The !! throws if the
            // kicked id is no longer among the remaining users, for example when the same id is
            // kicked twice.
            val scriptData = RoundScriptData(start, config.startTime, config.memberCount * 1000L,
                config.roundCount * 1000L, users.toList(), users.firstOrNull { it.userId == who }!!, game.membersList.size, config.kickCount, config.playerLimit)
            // Removed only after the snapshot, so the round being built still shows the user who
            // gets kicked in it.
            users.removeUser(who)
            start = scriptData.endTime
            r.add(RoundScript(scriptData, uiModel))
        }

        LogUtil.info("yaocheng", "${config.timeoutMillis}")

        // The result window opens where the last round ends and lasts timeoutMillis.
        val resultEnd = start + config.timeoutMillis
        // The winner must still be among the users who were not kicked, otherwise !! throws. The
        // score is members × kickCount; for example, 4 members and kickCount 10 give 40.
        val resultScriptData = ResultScriptData(start, resultEnd, users.firstOrNull { it.userId == game.winUserId }!!,
            game.membersList.size * config.kickCount)

        r.add(ResultScript(resultScriptData, uiModel))

        return r
    }

    /**
     * Asks the server to dismiss the current game; does nothing when game or config is missing.
     */
    private fun endGame() {
        val game = WheelGameManager.getInstance().game
        val wheelGameConfig = WheelGameManager.getInstance().config
        LogUtil.info("yaocheng", game.toString() + wheelGameConfig)
        if (game == null || wheelGameConfig == null) return
        exec(true) {
            WheelGameManager.getInstance().dismissGame(game.gameId)
        }
    }

    /**
     * Scripts are in time order, so the first one that is neither started nor past its end is the
     * next to play. For example, at server time 115000 a round ending at 110000 is skipped and the
     * next one is returned.
     */
    private fun findPendingScript(list: List<IScript>) : IScript? {
        for (i in list) {
            if (!i.isReady) {
                LogUtil.info("yaocheng", "find one ${i::class.java.simpleName}")
                return i
            }
        }
        return null
    }

    /**
     * costSure true skips the cost confirmation; users who are already members return early
     * without any request.
     */
    private fun joinGame(costSure: Boolean) {
        val game = WheelGameManager.getInstance().game
        val wheelGameConfig = WheelGameManager.getInstance().config
        LogUtil.info("yaocheng", game.toString() + wheelGameConfig)
        if (game == null || wheelGameConfig == null) return

        val members = game.membersList

        if (containsUser(members)) return

        exec(true, object: ExecPresenter.DefaultCoroutineScopeExcetionListener() {
            override fun onException(source: java.lang.Exception, error: LocaleException) {
                super.onException(source, error)
                // On error code 6000 the recharge page opens.
                if (error.code == 6000)  {
                    LocalH5Provider.getInstance().openRecharge(context, "", "?from=32")
                }
            }
        }) { storage ->
            if (costSure) {
                WheelGameManager.getInstance().joinGame(game.gameId)
            } else {
                // Defaults to true, so the cost tip keeps appearing until the user ticks
                // dontalert; the flag is stored as its inverse.
                if (storage.spUtils.getBoolean("heart_draw_tip_confirm", true)) {
                    withContext(ExecPresenter.mainDispatcher()) {
                        uiModel.tipDialog.show()
                        uiModel.tipDialog.showCostTip(wheelGameConfig.kickCount) { ok, dontalert ->
                            if (ok) {
                                // Calls back in with costSure true, which repeats the membership
                                // check and then sends the join request directly.
                                joinGame(true)
                            }
                            storage.spUtils.put("heart_draw_tip_confirm", !dontalert)
                        }
                    }

                } else {
                    WheelGameManager.getInstance().joinGame(game.gameId)
                }
            }
        }
    }

    /**
     * Any running timeline is stopped first, so a relaunched game cannot keep driving the dialogs.
     * Only the creator gets the start and end buttons.
     */
    private fun chooseGame(config: WheelGameConfig, game: WheelGame) {
        LogUtil.info("yaocheng", "")
        gameJob?.cancel()
        uiModel.resultDialog.dismiss()
        val gameDialog = uiModel.gameDialog
        updateGameDialog(gameDialog, config, game)
        gameDialog.setButtonsVisible(game.createId == UserManager.getInstance().userInfo.userId)
        gameDialog.setListeners({
            startGame()
        }, { endGame() }, { joinGame(false) })
        gameDialog.show()
        checkShowGuide(config, game)
    }

    private fun dismissAll() {
        uiModel.gameDialog.dismiss()
        uiModel.resultDialog.dismiss()
        uiModel.tipDialog.dismiss()
    }

    /**
     * Handles both start and end status; for an ended game the rounds are already past, so only
     * the result script, or nothing, still plays.
     */
    private fun onGameStart(config: WheelGameConfig, game: WheelGame) {
        LogUtil.info("yaocheng", "")
        gameJob?.cancel()
        gameJob = exec(false, object : ExecPresenter.DefaultCoroutineScopeExcetionListener() {
            override fun onException(source: java.lang.Exception, error: LocaleException) {
                super.onException(source, error)
                dismissAll()
            }
        }) { _ ->
            var gameIsStarting = abs(game.startTime * 1000L - ServerTimeManager.getInstance().serverTime) < 5 * 1000L

            val list = createScripts(config, game)

            if (gameIsStarting) {
                // show start toast
                withContext(ExecPresenter.mainDispatcher()) {
                    val toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
                    val view = LayoutInflater.from(context).inflate(R.layout.heart_draw_start_toast, null)
                    val tv = view.findViewById<TextView>(R.id.title)
                    tv.typeface = ConfigManager.getInstance().typeface
                    toast.setView(view)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }

            // Each onScriptStart suspends until that script's end. Its started flag then makes it
            // ready, so the next search moves past it and the loop finishes after the last script.
            var pendingScript = findPendingScript(list)
            while (pendingScript != null) {
                pendingScript.onScriptStart(this)
                pendingScript = findPendingScript(list)
            }

            // Once every script has played, or none was pending, all dialogs close.
            withContext(ExecPresenter.mainDispatcher()) {
                dismissAll()
            }

        }
    }


    /**
     * Removes only the first match. The break is needed because removing during for-each iteration
     * and then continuing would throw ConcurrentModificationException.
     */
    private fun <T : UserBase> ArrayList<T>.removeUser(who: Long) : ArrayList<T> {
        for (item in this) {
            if (item.userId == who) {
                remove(item)
                break
            }
        }
        return this
    }

    /**
     * The analytics event is logged before the check; a start request needs at least 2 members,
     * otherwise a toast appears.
     */
    private fun startGame() {
        val game = WheelGameManager.getInstance().game
        val wheelGameConfig = WheelGameManager.getInstance().config
        LogUtil.info("yaocheng", game.toString() + wheelGameConfig)
        if (game == null || wheelGameConfig == null) return
        Analytics.instance.logEvent("607")
        if (game.membersList.size >= 2) {
            exec(true) {
                WheelGameManager.getInstance().startGameRequest(game.gameId)
            }
        } else {
            ToastUtils.show(R.string.heart_draw_game_start_not_engouh)
        }
    }

    /**
     * Changes the dialog only in launch status. Seats are padded with nulls up to rewardCount; for
     * example, rewardCount 6 with 2 members adds 4 empty seats.
     */
    private fun updateGameDialog(gameDialog: HeartDrawChooseDialog, config: WheelGameConfig, game: WheelGame) {
        val members = game.membersList

        if (game.status == WheelGame.STATUS_LAUNCH) {
            val users = ArrayList<UserBase?>()
            users.addAll(members)
            val emptySeats = config.rewardCount - users.size
            if (emptySeats > 0) {
                for (i in 0 until emptySeats) {
                    users.add(null)
                }
            }

            gameDialog.setJoinStatus(containsUser(members))

            gameDialog.setUsers(users)
            gameDialog.setMembers(members.size, config.rewardCount)
            // With no members the cost is one kickCount; otherwise it is kickCount × members, for
            // example 10 × 3 = 30.
            if (members.isEmpty()) {
                gameDialog.setCost(config.kickCount)
            } else {
                gameDialog.setCost(config.kickCount * members.size)
            }
            gameDialog.showCostGroup()
            gameDialog.setTitleRes(R.string.heart_draw_game_dialog_title_pre)
        }
    }

    fun reset() {
        LogUtil.info("yaocheng", "")
        gameJob?.cancel()
        dismissAll()
    }


    /**
     * Statuses other than these three are ignored; exceptions are logged and then rethrown to the
     * caller.
     */
    fun onGameUpdate() {
        try {
            val game = WheelGameManager.getInstance().game
            val config = WheelGameManager.getInstance().config
            LogUtil.info("yaocheng", game.toString() + config)
            if (game == null || config == null) return

            when (game.status) {
                WheelGame.STATUS_LAUNCH -> {
                    chooseGame(config, game)
                }
                WheelGame.STATUS_START -> {
                    onGameStart(config, game)
                }
                WheelGame.STATUS_END -> {
                    onGameStart(config, game)
                }
            }
        } catch (e: Exception) {
            LogUtil.error("yaocheng", "", e)
            throw e
        }

    }

    /**
     * Only refreshes the dialog content without showing it, and, through updateGameDialog, only in
     * launch status.
     */
    fun refreshGameDialog() {
        val game = WheelGameManager.getInstance().game
        val wheelGameConfig = WheelGameManager.getInstance().config
        LogUtil.info("yaocheng", wheelGameConfig.toString() + game)
        if (wheelGameConfig != null && game != null) {
            updateGameDialog(uiModel.gameDialog, wheelGameConfig, game)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialogs are built from the view's context: none to close if none was built.
        if (uiModelLazy.isInitialized()) dismissAll()
    }

    /**
     * A window in server-time milliseconds, from startTime to endTime.
     */
    private open class  ScriptData(val startTime: Long, val endTime: Long)

    /**
     * The end time is the sum of all three phases, which is what chains rounds together in
     * createScripts.
     */
    private class RoundScriptData(startTime: Long, val showTime: Long, val spinTime: Long, val answerTime: Long
                                  , val users: List<UserBase>, val who: UserBase, val memberCount: Int, val perRoundScore: Int, val roundCount: Int) : ScriptData(startTime, startTime + showTime + spinTime + answerTime)

    private interface IScript {
        suspend fun onScriptStart(scope: CoroutineScope)
        val isReady: Boolean
    }


    /**
     * isReady turns true once the script has been started or its window has passed; timeToStart
     * and timeToEnd never go below 0.
     */
    private open class AbsScript(private val scriptData: ScriptData, val model: UiModel) : IScript {
        var started = false
        override val isReady: Boolean
            get() {
                return started || ServerTimeManager.getInstance().serverTime >= scriptData.endTime
            }

        protected val timeToEnd: Long
            get() {
                val currentTime = ServerTimeManager.getInstance().serverTime
                return if (currentTime < scriptData.endTime) scriptData.endTime - currentTime else 0L
            }
        protected val timeToStart: Long
            get() {
                val currentTime = ServerTimeManager.getInstance().serverTime
                return if (currentTime < scriptData.startTime) scriptData.startTime - currentTime else 0L
            }
        override suspend fun onScriptStart(scope: CoroutineScope) {
            started = true
        }

    }

    private class RoundScript(private val data: RoundScriptData, mode: UiModel) : AbsScript(data, mode) {

        /**
         * Waits for the window to open, shows the in-progress dialog, waits showTime, starts the
         * spin, then waits until the absolute end time, so the answer phase absorbs any lateness.
         */
        override suspend fun onScriptStart(scope: CoroutineScope) {
            super.onScriptStart(scope)

            val timeToStart = timeToStart
            if (timeToStart > 0) {
                delay(timeToStart)
            }

            withContext(ExecPresenter.mainDispatcher()){
                val gameDialog = model.gameDialog
                gameDialog.setButtonsVisible(false)
                // Empty listeners make the buttons inert while a round is playing.
                gameDialog.setListeners({}, {}, {})
                gameDialog.show()
                gameDialog.setJoinStatus(null)
                gameDialog.setTitleRes(R.string.heart_draw_game_dialog_title_on)
                gameDialog.setUsers(data.users)
                gameDialog.setMembers(data.users.size, data.memberCount)
                // The shown cost is perRoundScore × memberCount, the same total the result uses.
                gameDialog.setCost(data.perRoundScore * data.memberCount)
                gameDialog.showCostGroup()
            }

            val showTime = data.showTime
            if (showTime > 0) {
                delay(showTime)
            }

            withContext(ExecPresenter.mainDispatcher()){
                val gameDialog = model.gameDialog
                gameDialog.startSpin(data.who, data.roundCount, data.spinTime)
            }

            val timeToEnd = timeToEnd
            if (timeToEnd > 0) {
                delay(timeToEnd)
            }
        }

        fun getData() = this.data
    }

    private class  ResultScriptData(timeBegin: Long, timeEnd: Long, val who: UserBase, val score: Int) : ScriptData(timeBegin, timeEnd) {
    }

    private class ResultScript(private val data: ResultScriptData, model: UiModel) : AbsScript(data, model) {

        /**
         * finishGame is called before waiting, as soon as the result script begins.
         */
        override suspend fun onScriptStart(scope: CoroutineScope) {
            super.onScriptStart(scope)

            WheelGameManager.getInstance().finishGame()

            val timeToStart = timeToStart
            if (timeToStart > 0) {
                delay(timeToStart)
            }

            withContext(ExecPresenter.mainDispatcher()) {
                model.gameDialog.dismiss()
                model.tipDialog.dismiss()
                model.resultDialog.show()
                model.resultDialog.showResult(data.who, data.score)
            }

            val timeToEnd = timeToEnd
            LogUtil.info("yaocheng", timeToEnd.toString())
            if (timeToEnd > 0) {
                // Runs as a child of the timeline scope, so closing the dialog can cancel the wait
                // instead of holding the loop until the end time.
                val deferred = scope.async {
                    delay(timeToEnd)
                    withContext(ExecPresenter.mainDispatcher()) {
                        model.resultDialog.dismiss()
                    }
                }
                model.resultDialog.setOnDismissListener {
                    deferred.cancel()
                }
                // Cancellation makes await throw; catching it lets the timeline finish normally
                // and close the dialogs.
                try {
                    deferred.await()
                } catch (e: Exception) {
                    LogUtil.info("yaocheng", "强行取消")
                }
            } else {
                withContext(ExecPresenter.mainDispatcher()) {
                    model.resultDialog.dismiss()
                }
            }
        }

        fun getData() = this.data
    }


    private val uiModel: UiModel
        get() = uiModelLazy.value

    /**
     * Each of the three dialogs is created only when first accessed, all from the same context.
     */
    private class  UiModel(context: Context) {
        private val tipDialogLazy = lazy { HeartDrawTipsDialog(context) }
        private val gameDialogLazy =  lazy { HeartDrawChooseDialog(context) }
        private val resultDialogLazy = lazy { HeartDrawResultDialog(context) }
        val gameDialog
            get() = gameDialogLazy.value
        val resultDialog
            get() = resultDialogLazy.value
        val tipDialog
            get() = tipDialogLazy.value
    }
}
