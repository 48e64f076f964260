/*
 * Page of live rooms: lastId cannot be set from outside, and hosts starts as an empty mutable
 * list, so a missing list key leaves it empty.
 */
package vchat.common.entity.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import vchat.common.entity.LiveRoomInfo

class LiveShowListResponse {
    @SerializedName("last_id")
    var lastId = 0
        private set

    @SerializedName("list")
    val hosts: MutableList<LiveRoomInfo> = ArrayList<LiveRoomInfo>()
}
