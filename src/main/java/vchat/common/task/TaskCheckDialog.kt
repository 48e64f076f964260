/*
 * A dialog fed one pair: the whole check-in run (title, subtitle and day tasks) and today's task.
 * onViewCreated fills the seven day views by each task's index and sets the button from today's
 * status. A click asks TaskPresenter to check in, and its showTaskInfo callback updates that day's
 * view, disables the button and shows a toast with the reward's title.
 */
package vchat.common.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import vchat.common.R
import vchat.common.mvp.CenterFragmentDialog
import vchat.common.widget.CommonToast

/**
 * The seven days of the check-in run, today's marked, with the button that checks in for today
 * (once a day; the server credits the day's reward).
 */
class TaskCheckDialog() : CenterFragmentDialog<TaskPresenter>(), TaskContract.View {

    /**
     * Only the secondary constructor sets this. After the system recreates the dialog through the
     * no-argument constructor it is null, and the dialog dismisses itself.
     */
    private var tasks: Pair<TaskCheckContract.TasksInfo, TaskCheckContract.TaskInfo>? = null

    constructor(tasks: Pair<TaskCheckContract.TasksInfo, TaskCheckContract.TaskInfo>) : this() {
        this.tasks = tasks
    }

    override fun createPresenter(): TaskPresenter = TaskPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_task_check, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no data there is nothing to show, so the dialog is dismissed and returns before
        // touching any view.
        val (info, today) = tasks ?: run {
            dismiss()
            return
        }
        view.findViewById<TextView>(R.id.tv_title).text = info.title
        view.findViewById<TextView>(R.id.tv_sub_title).text = info.sub_title
        for (task in info.info) {
            dayView(view, task.index)?.setData(task)
        }
        val button = view.findViewById<TextView>(R.id.btn_check_in)
        // Any nonzero status counts as already checked in.
        showChecked(button, today.status != 0)
        button.setOnClickListener { presenter.checkIn() }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    private fun dayView(root: View, index: Int): TaskBigItem? {
        val ids = intArrayOf(R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7)
        // Index 0 maps to day_1 and 6 to day_7; an index outside 0..6 gives null, and that task is
        // skipped.
        return if (index in ids.indices) root.findViewById(ids[index]) else null
    }

    private fun showChecked(button: TextView, checked: Boolean) {
        button.isEnabled = !checked
        button.setText(if (checked) R.string.task_checked_in else R.string.task_check_in)
    }

    override fun showTaskInfo(taskInfo: TaskCheckContract.TaskInfo) {
        // The result may arrive after the view is destroyed; then nothing is updated.
        val root = view ?: return
        dayView(root, taskInfo.index)?.setData(taskInfo)
        // After a successful check-in the button is locked, whatever status taskInfo carries.
        showChecked(root.findViewById(R.id.btn_check_in), true)
        CommonToast.show(getString(R.string.task_check_in_reward, taskInfo.resTitle))
    }
}
