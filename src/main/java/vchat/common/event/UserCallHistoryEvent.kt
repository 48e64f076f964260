/*
 * Event wrapping an optional call history record, null until assigned.
 */
package vchat.common.event

import vchat.common.entity.UserCallHistory

class UserCallHistoryEvent {
    var userCallHistory: UserCallHistory? = null
}
