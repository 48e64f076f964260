package vchat.group.chat.presenter;

import com.innotech.deercommon.basemvp.IBaseView;

import java.util.List;

import vchat.common.greendao.user.UserBase;

public interface GChatOptionMemContract {

    /**
     * Callbacks the member screens receive from the group presenters.
     */
    interface View extends IBaseView {

        /**
         * The keyword lets the view tell search results from a full load; a full load passes an empty
         * string.
         */
        void onContactsLoaded(List<UserBase> contanctList,String keyword);

        /**
         * Receives the new group's avatar on create, and an empty string after add or remove.
         */
        void onGroupChanged(String groupAvatar);
    }
}
