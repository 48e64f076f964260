/*
 * Draw and free video counters; every field is nullable, and all but draw_diamond default to zero.
 */
package vchat.common.entity.response

data class DrawVideoInfo(
    var free_draw_times: Long? = 0,
    var draw_diamond: Int?,
    var win_free_video_times: Int? = 0,
    var free_video_times: Int? = 0
)
