/*
 * Per-seat state, with an optional occupying user.
 */
package vchat.common.voice

import vchat.common.entity.RoomUser

data class SeatInfo(
        val seatId: Int,
        var isOpen: Int,
        var status: Int,
        var is_owner: Int,
        var user: RoomUser?
)
