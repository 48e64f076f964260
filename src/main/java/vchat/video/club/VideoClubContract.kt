package vchat.video.club

import vchat.common.greendao.user.UserBase

interface VideoClubContract {

    /**
     * One coin record of the video club: what the user paid (type 25 for time with them, any
     * other type a gift), when (seconds) and how many coins.
     */
    data class CoinItem(val type: Int, val user: UserBase, val time: Long, val coins: Long)
}
