package vchat.common.voice

import vchat.common.greendao.user.UserBase

/**
 * One answering seat; is_open is nullable and mutable, so callers must handle a missing value.
 */
data class AdventurePlayer(
    val seat_id: Int,
    var is_open: Int?,
    var user: UserBase
)
