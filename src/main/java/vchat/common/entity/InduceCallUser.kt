/*
 * UserBase subclass that adds no members and only gives the base a separate type.
 */
package vchat.common.entity

import vchat.common.greendao.user.UserBase

class InduceCallUser : UserBase()
