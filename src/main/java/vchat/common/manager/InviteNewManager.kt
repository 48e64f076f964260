package vchat.common.manager

class InviteNewManager {

    companion object {
        var inviteCode: String? = null
        var inviteFrom: String? = null

        /**
         * Resets both fields together so a stale invite source is never paired with a new invite
         * code.
         */
        fun clear() {
            inviteCode = null
            inviteFrom = null
        }
    }
}
