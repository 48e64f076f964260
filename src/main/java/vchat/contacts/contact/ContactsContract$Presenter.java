package vchat.contacts.contact;

import vchat.common.mvp.ForegroundPresenter;

/**
 * 联系人列表
 */
public abstract class ContactsContract$Presenter extends ForegroundPresenter<ContactsContract$View> {
    /**
     * Called by the view to fetch and show the contact list.
     */
    abstract void loadContacts();
}
