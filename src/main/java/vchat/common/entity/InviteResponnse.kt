/*
 * Mutable invite reply with nullable inviter and callee users, h5_url, mcn_switch, video_url, and
 * a balance that defaults to 0.0.
 */
package vchat.common.entity

import vchat.common.greendao.user.User

data class InviteResponnse(
    var inviter: User?,
    var h5_url: String?,
    var mcn_switch: Int?,
    var callee: User?,
    var video_url: String?,
    var balance: Double = 0.0
){
    override fun toString(): String {
        return "InviteResponnse(inviter=$inviter, h5_url=$h5_url, mcn_switch=$mcn_switch, callee=$callee, video_url=$video_url, balance=$balance)"
    }
}
