/*
 * Gson models for a room's game settings; the adventure config holds its questions, and
 * drawQuestion picks one at random.
 */
package vchat.common.voice

import com.google.gson.annotations.SerializedName
import vchat.common.entity.GiftBean

/**
 * 房间所有游戏配置
 */
data class RoomGameConfig(
        @SerializedName("adventure") var adventure: AdventureConfig
) {
    data class AdventureConfig(
            @SerializedName("name") var name: String,
            @SerializedName("rules") var rules: List<String>?,
            @SerializedName("icon") var icon: String,
            @SerializedName("question") var questions: List<Question>,
            @SerializedName("gift") var gift: GiftBean,
            var curQuestion: Question
    ) {
        /**
         * Picks uniformly with replacement, so the same question can repeat, and stores the pick
         * in curQuestion before returning it. An empty questions list makes random() throw
         * NoSuchElementException.
         */
        fun drawQuestion(): Question {
            curQuestion = questions.random()
            return curQuestion
        }

        data class Question(
                @SerializedName("id") var id: Int,
                @SerializedName("content") var question: String
        )
    }
}
