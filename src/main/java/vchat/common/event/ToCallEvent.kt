/*
 * Event carrying an optional user info, which stays null until assigned.
 */
package vchat.common.event

import vchat.common.entity.response.UserInfo

class ToCallEvent {

    var userInfo: UserInfo? = null

}
