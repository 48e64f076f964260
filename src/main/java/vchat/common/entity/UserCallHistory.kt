/*
 * Pairs a call history record with a user; either may stay null.
 */
package vchat.common.entity

import vchat.common.greendao.call.CallHistory
import vchat.common.greendao.user.UserBase

class UserCallHistory {
    var user: UserBase? = null
    var history: CallHistory? = null
}
