/*
 * Contract for a view that shows one check-in TaskInfo; its presenter adds nothing to
 * ForegroundPresenter.
 */
package vchat.common.task

import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface TaskContract {

    interface View : ForegroundView {

        fun showTaskInfo(taskInfo: TaskCheckContract.TaskInfo)
    }

    abstract class Presenter : ForegroundPresenter<View>()

}
