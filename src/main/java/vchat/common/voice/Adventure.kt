/*
 * An adventure round with its question, gift and expiry, where the creator and each answering seat
 * carry full user objects.
 */
package vchat.common.voice

import vchat.common.entity.GiftBean
import vchat.common.greendao.user.UserBase

data class Adventure(
    val name: String,
    val icon: String,
    val answers: List<AdventurePlayer>,
    val question: RoomGameConfig.AdventureConfig.Question,
    val expire_timestamp: Long,
    val gift: GiftBean,
    val creator: UserBase
)
