package vchat.common.provider.contacts;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Collection;
import java.util.List;

import vchat.common.greendao.invitefriend.InviteFriendBean;

/**
 * Local store of friend invites keyed by user id.
 */
public interface IContactsInviteFriendDBProvider extends IProvider {

    long countUnread();

    /**
     * Filters by keyword and returns at most limit invites.
     */
    List<InviteFriendBean> queryByKeyword(String keyword, int limit);

    boolean save(InviteFriendBean bean);

    void markAccepted(long userId);

    List<InviteFriendBean> queryByIds(Collection<Long> userIds);

    void markAllRead();

    InviteFriendBean getByUserId(long userId);

    /**
     * removeByUserId deletes the user's invite; markReadByUserId marks their unread invite as read.
     */
    void removeByUserId(long id);

    void markReadByUserId(long userId);
}
