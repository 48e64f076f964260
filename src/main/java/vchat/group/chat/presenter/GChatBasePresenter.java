/*
 * Shared base for the group-member presenters: it holds the group id and gives no-op defaults for
 * submit, search and load, which subclasses override.
 */
package vchat.group.chat.presenter;

import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.ExecPresenter;

public class GChatBasePresenter extends ExecPresenter<GChatOptionMemContract.View> {
    /**
     * Stays 0 until setGroupId is called.
     */
    protected long groupId;
    public void setGroupId(long groupId){
        this.groupId = groupId;
    }

    public void submitMembers(List<UserBase> members){}

    public void searchContacts(String keyword){}

    public void loadContacts(){}
}
