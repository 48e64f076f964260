/*
 * Holds two package-level mutable values and a lazily built map from codes 1 to 5 to string
 * resources; other codes map to nothing.
 */
package vchat.common.voice

import vchat.common.R

var lastLong: Long = 0L
var lastInteger: Int? = null
val categoryMap: HashMap<Int, Int> by lazy {
    hashMapOf(
        1 to R.string.voice_create_room_dialog_live_streams,
        2 to R.string.voice_create_room_dialog_make_friends,
        3 to R.string.voice_create_room_dialog_chatting,
        4 to R.string.voice_create_room_dialog_story_shows,
        5 to R.string.voice_create_room_dialog_blind_date
    )
}
