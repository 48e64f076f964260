/*
 * One ranked entry: a User, its coin count and its rank.
 */
package vchat.common.voice

import vchat.common.greendao.user.User

data class CoinListItem(
    val base: User,
    val count: Long,
    val rank: Int
)
