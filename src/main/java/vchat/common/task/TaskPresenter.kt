package vchat.common.task

import kotlinx.coroutines.withContext
import vchat.common.manager.VipManager
import vchat.common.mvp.ExecPresenter

/**
 * Checks in for today: the server credits the day's reward once; the view gets today's task.
 */
class TaskPresenter : TaskContract.Presenter() {

    fun checkIn() {
        exec(true) {
            val today = TaskCheckContract.fetchNewCheckIn()
            withContext(ExecPresenter.mainDispatcher()) {
                view?.showTaskInfo(today)
            }
            VipManager.instanceLazy.reloadVipInfoAsync()
        }
    }
}
