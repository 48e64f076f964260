package vchat.common.voice

import vchat.common.greendao.user.UserBase

/**
 * One answering seat; isOpen is nullable and mutable, so callers must handle a missing value.
 */
data class AdventurePlayer(
    val seatId: Int,
    var isOpen: Int?,
    var user: UserBase
)
