package vchat.contacts.contact;

import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.ForegroundView;

public interface ContactsContract$View extends ForegroundView {
    void showContacts(List<UserBase> contactList);

    /**
     * The view should call this after showContacts, and also on failure.
     */
    void dismissLoading();
}
