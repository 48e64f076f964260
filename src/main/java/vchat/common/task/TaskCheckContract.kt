/*
 * Defines the daily check-in contract: Gson-mapped response shapes, the TaskInfo and TasksInfo
 * models the UI reads, two blocking fetch helpers, and a view and presenter pair. Each fetch posts
 * a request synchronously, maps the Res through toCheckInDays, and uses the current day's entry.
 * fetchAlertedCheckIn also posts NewCheckInAlerted before returning. The mapping throws unless
 * exactly seven sub-tasks and an index from 0 to 6 arrive. TaskCheckPresenter calls the alert
 * fetch inside exec and moves to the main dispatcher only to show the result.
 */
package vchat.common.task

import com.google.gson.annotations.SerializedName
import com.kevin.core.http.net.RestClient

import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

interface TaskCheckContract {

    /**
     * index is the entry's position in sub_task_list, cur is true only where that position equals
     * the server index, and the reward fields are copied in flat.
     */
    data class TaskInfo(
        val key: String,
        val index: Int,
        val cur: Boolean,
        val status: Int,
        val iconTitle: String,
        val title: String,
        val icon: String,
        val resTitle: String,
        val resIcon: String,
        val value: Int,
        val type: Int
    )

    data class TasksInfo(
        val title: String,
        val sub_title: String,
        val info: List<TaskInfo>
    )

    /**
     * SerializedName maps the JSON keys, so Kotlin names such as resTitle still parse from
     * reward_title.
     */
    data class ResReward(
        @SerializedName("title")
        var title: String,
        @SerializedName("icon")
        var icon: String,
        @SerializedName("reward_title")
        var resTitle: String,
        @SerializedName("reward_icon")
        var resIcon: String,
        @SerializedName("value")
        var value: Int,
        @SerializedName("type")
        var type: Int
    )

    data class ResSubTaskInfo(
        @SerializedName("sub_key")
        var sub_key: String,
        @SerializedName("sub_title")
        var sub_title: String,
        @SerializedName("status")
        var status: Int,
        @SerializedName("reward")
        var reward: ResReward
    )

    /**
     * title and sub_title are read from detail_title and detail_sub_title; is_alert must be 0 for
     * fetchAlertedCheckIn to go on.
     */
    data class ResTaskInfo(
        @SerializedName("key")
        var key: String,
        @SerializedName("is_alert")
        var is_alert: Int,
        @SerializedName("detail_title")
        var title: String,
        @SerializedName("detail_sub_title")
        var sub_title: String,
        @SerializedName("index")
        var index: Int,
        @SerializedName("sub_task_list")
        var sub_task_list: List<ResSubTaskInfo>
    )

    data class Res(
        @SerializedName("task_info")
        var task_info: ResTaskInfo
    )

    companion object {

        // Network and mapping exceptions are not caught here and reach the caller.
        fun fetchAlertedCheckIn(): Pair<TasksInfo, TaskInfo>? {
            val builder = RestClient.builder()
            builder.setUrl("/xchat/paycenter/payCenterApi/GetNewCheckInInfo")
            builder.putBodyParam("key", "check_in")
            val res = builder.syncClient(Res::class.java).create()
            val data = toCheckInDays(res)
            // With is_alert 0 and the current day at status 0 it goes on; is_alert 1, or a current
            // status of 1, returns null without posting the alerted call.
            if (res.task_info.is_alert != 0 || data.second.status != 0) {
                return null
            }
            val alertedBuilder = RestClient.builder()
            alertedBuilder.setUrl("/xchat/paycenter/payCenterApi/NewCheckInAlerted")
            // The String response is not read; the pair from the first request is returned.
            alertedBuilder.syncClient(String::class.java).create()
            return data
        }

        fun fetchNewCheckIn(): TaskInfo {
            val builder = RestClient.builder()
            builder.setUrl("/xchat/paycenter/payCenterApi/NewCheckIn")
            builder.putBodyParam("key", "check_in")
            val res = builder.syncClient(Res::class.java).create()
            // Only the current day is returned; the seven-day list is dropped.
            return toCheckInDays(res).second
        }

        // Maps the server response to the seven-day task list and the current day's task
        private val toCheckInDays: (Res) -> Pair<TasksInfo, TaskInfo> = {
            val infos = mutableListOf<TaskInfo>()
            if (it.task_info.sub_task_list.size != 7) {
                throw RuntimeException("task size error ${it.task_info.sub_task_list.size}")
            }
            if (it.task_info.index < 0 || it.task_info.index >= 7) {
                // Checking the range here keeps infos[index] at the end from throwing an index
                // error.
                throw RuntimeException("cur index error ${it.task_info.index}")
            }
            for (index in it.task_info.sub_task_list.indices) {
                val task = it.task_info.sub_task_list[index]
                infos.add(
                    TaskInfo(
                        task.sub_key, index, index == it.task_info.index, task.status, task.reward.title, task.sub_title,
                        task.reward.icon, task.reward.resTitle, task.reward.resIcon, task.reward.value, task.reward.type
                    )
                )
            }
            TasksInfo(it.task_info.title, it.task_info.sub_title, infos) to infos[it.task_info.index]
        }
    }

    interface View : ForegroundView {

        /**
         * The pair holds the full day list first and the current day second.
         */
        fun showTasks(pair: Pair<TasksInfo, TaskInfo>)
    }

    abstract class Presenter : ForegroundPresenter<View>() {

        /** Looks whether today's check-in is still to be offered; if so the view shows the days. */
        abstract fun check()
    }
}
