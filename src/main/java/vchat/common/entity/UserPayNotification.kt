/*
 * Pairs a pay notification with a user; either may stay null.
 */
package vchat.common.entity

import vchat.common.greendao.pay.PayNotification
import vchat.common.greendao.user.UserBase

class UserPayNotification {
    var user: UserBase? = null
    var payNotification: PayNotification? = null
}
