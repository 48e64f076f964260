/*
 * Coin ranking entries with an optional my entry and a users count.
 */
package vchat.common.voice

data class CoinList(
    val list: List<CoinListItem>,
    val my: CoinListItem?,
    val users: Int
)
