package vchat.common.provider.contacts;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Collection;
import java.util.List;

import vchat.common.greendao.invitefriend.InviteFriendBean;

/**
 * Local store of friend invites keyed by user id.
 */
public interface IContactsInviteFriendDBProvider extends IProvider {

    long count();

    /**
     * Filters by keyword and a friend type code.
     */
    List<InviteFriendBean> queryByKeyword(String keyword, int friendType);

    boolean save(InviteFriendBean bean);

    void deleteById(long userId);

    List<InviteFriendBean> queryByIds(Collection<Long> userIds);

    void clearAll();

    InviteFriendBean getByUserId(long userId);

    /**
     * Two removal methods by user id; behaviour differences depend on the implementation.
     */
    void removeByUserId(long id);

    void deleteByUserId(long id);
}
