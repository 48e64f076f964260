/*
 * Keeps per-user coin totals and the top three holders of a room, with coins shown scaled by a
 * ratio. Each update writes coinMap, seatUsers or ratio and may then notify the room's listeners;
 * once the weakly held room is gone, state still changes but nothing is notified.
 */
package vchat.common.voice

import android.util.LongSparseArray
import vchat.common.entity.SeatCoinBean
import vchat.common.greendao.user.UserBase
import vchat.common.manager.UserManager
import java.lang.ref.WeakReference

internal class CoinObj(
    roomInfo: RoomInfo
) {
    private val roomRef = WeakReference(roomInfo)
    private var ratio = 0.8f
    private val coinMap = LongSparseArray<Long>(8)
    /**
     * Slots 0 to 2 mirror the first three onTopChange entries; missing entries become null.
     */
    private val seatUsers = arrayOfNulls<UserBase>(3)
    /**
     * Null until the first onTopChange, so that call only records whether the current user is in
     * the top three.
     */
    private var hasTop: Boolean? = null
    private var topNotified = false
    private val room get() = roomRef.get()

    fun getSeatUsers(): List<UserBase?> {
        return seatUsers.toList()
    }

    fun getCoin(userId: Long): Long {
        // Example: 1000 stored at ratio 0.8 gives 800; unknown users give 0.
        return (coinMap[userId, 0L] * ratio).toLong()
    }

    fun onChildTopChange(userId: Long, ratio: Float, coin: Long) {
        val oldCoin = coinMap[userId, 0L]
        // An absent user reported with 0 coins counts as unchanged, since lookups default to 0.
        if (oldCoin == null || oldCoin != coin || ratio != this.ratio) {
            this.ratio = ratio
            coinMap.put(userId, coin)
            // Only a seated user triggers a refresh; the coin and ratio are stored regardless.
            if (room?.hasSeatUser(userId) == true) {
                room?.apply {
                    notifyListeners {
                        it.onRefresh()
                    }
                }
            }
        }
    }

    fun onChildTopChange(list: List<SeatCoinBean>) {
        var changed = false
        list.forEach {
            val oldCoin = coinMap[it.user_id, 0L]
            val xCoin = it.x_coin
            if (oldCoin == null || oldCoin != xCoin) {
                changed = true
                coinMap.put(it.user_id, it.x_coin)
            }
        }
        if (changed) {
            room?.apply {
                notifyListeners {
                    it.onRefresh()
                }
            }
        }
    }

    fun onGiftSent(roomId: Long, userId: Long, count: Long) {
        // Adds onto the stored total, starting from 0: 500 plus 20 stores 520, shown as 416 at
        // ratio 0.8.
        coinMap.put(userId, coinMap[userId, 0L] + count)
        room?.apply {
            notifyListeners {
                it.onRefresh()
            }
        }
    }

    fun onTopChange(list: List<CoinListItem>, ratio: Float) {
        var index: Int? = null
        var changed = false
        repeat(3) { i ->
            val item = list.getOrNull(i)
            val current = seatUsers[i]
            if ((item?.base?.userId ?: null) != current?.userId) {
                changed = true
            }
            if (item?.base?.userId == UserManager.getInstance().getUserInfo().userId) {
                index = i
            }
            seatUsers[i] = item?.base
        }
        if ((index != null) != hasTop) {
            // Fires at most once per object, and only after an earlier call saw the user outside
            // the top three.
            if (hasTop == false && index != null && !topNotified) {
                room?.apply {
                    notifyListeners {
                        it.onSeatChanged(index)
                    }
                }
                topNotified = true
            }
            hasTop = index != null
        }
        if (changed) {
            room?.apply {
                notifyListeners {
                    it.onStateChanged()
                }
            }
        }
        if (this.ratio != ratio) {
            this.ratio = ratio
            room?.apply {
                notifyListeners {
                    it.onRefresh()
                }
            }
        }
    }

}
