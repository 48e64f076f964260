/*
 * Gson-mapped task record read from task_id; equality and hash use only that id, so instances with
 * the same id match in sets and maps.
 */
package vchat.common.manager

import com.google.gson.annotations.SerializedName

internal class TaskInfo {
    @SerializedName("task_id")
    private var taskId: Long = 0
    fun getTaskId(): Long {
        return taskId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskInfo) return false

        val taskInfo = other as TaskInfo?

        return taskId == taskInfo!!.taskId
    }

    override fun hashCode(): Int {
        return taskId.hashCode()
    }

    override fun toString(): String {
        return "TaskInfo(task_id=$taskId)"
    }


}
