package vchat.common.manager

import com.kevin.core.http.net.RestClient
import vchat.common.entity.InviteResponnse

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

        /** The user's invite: their link, who invited them and what their invites earned. */
        @JvmStatic
        fun loadInvite(): InviteResponnse = RestClient.builder()
                .setUrl("/xchat/user/userApi/getInviteInfo")
                .syncClient(InviteResponnse::class.java)
                .create()

        /** Enters the invite code of the user who invited this one; answers this user's invite. */
        @JvmStatic
        fun submitInviteCode(code: String?): InviteResponnse = RestClient.builder()
                .setUrl("/xchat/user/userApi/submitInviteCode")
                .putBodyParam("invite_code", code)
                .syncClient(InviteResponnse::class.java)
                .create()
    }
}
