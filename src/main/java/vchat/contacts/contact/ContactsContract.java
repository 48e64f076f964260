package vchat.contacts.contact;

import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;

public interface ContactsContract {

    interface View extends ForegroundView {
        void showContacts(List<UserBase> contactList);

        /**
         * The view should call this after showContacts, and also on failure.
         */
        void dismissLoading();
    }

    /**
     * 联系人列表
     */
    abstract class Presenter extends ForegroundPresenter<View> {
        /**
         * Called by the view to fetch and show the contact list.
         */
        abstract void loadContacts();
    }
}
