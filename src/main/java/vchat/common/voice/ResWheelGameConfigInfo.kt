/*
 * Gson model of the wheel game settings, mapped into WheelGameConfig by toWheelGameConfig.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName
import vchat.common.voice.manager.WheelGameConfig

data class ResWheelGameConfigInfo(
    @SerializedName("cost_diamond") var cost_diamond: Int,
    //最大参与的人
    @SerializedName("max_join_member") var max_join_member: Int,
    //必须等待开始游戏的最大时间
    @SerializedName("max_wait_start_sec") var max_wait_start_sec: Int,
    //两个游戏间隔时间
    @SerializedName("interval_time") var interval_time: Int,
    //转盘游戏：每个人停留时间
    @SerializedName("cost_time_per_member") var cost_time_per_member: Int,
    //转盘游戏开始前提示：本轮转盘游戏将在xx秒后开始
    @SerializedName("pre_wait_time") var pre_wait_time: Long,
    //转盘游戏结束后提示，本轮转盘游戏即将结束
    @SerializedName("end_wait_time") var end_wait_time: Long,
    //转盘游戏参与次数
    @SerializedName("turn_numbers") var turn_numbers: Int
) {
    /**
     * Each JSON value goes into the WheelGameConfig field assigned below, and the target names
     * differ from the source names. Zeros count as unset: an end_wait_time of 0 gives
     * timeoutMillis 5000 and a turn_numbers of 0 gives playerLimit 5, while a 3 stays 3.
     */
    fun toWheelGameConfig(): WheelGameConfig {
        return WheelGameConfig().apply {
            kickCount = cost_diamond
            rewardCount = max_join_member
            memberCount = cost_time_per_member
            roundCount = interval_time
            startTime = pre_wait_time
            timeoutMillis = end_wait_time
            playerLimit = turn_numbers
            if (timeoutMillis == 0L) {
                timeoutMillis = 5000L
            }
            if (playerLimit == 0) {
                playerLimit = 5
            }
        }
    }
}
