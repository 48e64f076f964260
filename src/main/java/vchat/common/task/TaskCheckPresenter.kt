/*
 * Runs the alerted check-in fetch through exec, passes any returned pair to the view on the main
 * dispatcher, and drops failures in an empty listener.
 */
package vchat.common.task

import kotlinx.coroutines.withContext

import vchat.common.mvp.ExecPresenter
import vchat.common.mvp.LocaleException

class TaskCheckPresenter : TaskCheckContract.Presenter() {

    override fun check() {
        exec(false, object : ExecPresenter.CoroutineScopeExcetionListener {
            override fun onException(source: Exception, error: LocaleException) {
                // Failures are ignored
            }
        }) {
            TaskCheckContract.fetchAlertedCheckIn()?.let {
                withContext(ExecPresenter.mainDispatcher()) {
                    view?.showTasks(it)
                }
            }
        }
    }
}
