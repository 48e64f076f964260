/*
 * Drives the transmit search screen: it loads recent conversations, groups and friends into
 * separate cached lists, builds the list to show from them, and tracks which contacts and groups
 * are chosen to receive a resource. loadRecentAndGroups starts the loading, and each finished load
 * calls refreshList, which reruns search with the last keyword so the view fills in as data
 * arrives. An empty keyword shows the history and address book sections; any other keyword shows
 * matching groups and friends. displayedList mirrors what was last shown so toggleSelect can flip
 * one entry's mark, and transmitResource hands the selection to a handler chosen by the resource
 * bean.
 */
package vchat.contacts.search.transmit;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kevin.core.app.KlCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vchat.common.entity.SearchTransmitBean;
import vchat.common.entity.TransmitResourceBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.StorageContext;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.StorageProvider;
import vchat.common.provider.contacts.IRelationProvider;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.common.provider.userchoose.ChooseUserHandlerFactory;
import vchat.common.provider.userchoose.IUserChooseHandler;
import vchat.contacts.R;
import vchat.contacts.search.base.SearchBasePresent;

public class SearchTransmitPresent extends SearchBasePresent<SearchTransmitContract.View> {

    /**
     * Recent private and group conversations, newest first, holding at most ten entries.
     */
    private final List<SearchTransmitBean> historyList = new ArrayList<>();
    private final List<SearchTransmitBean> addressBookList = new ArrayList<>();
    /**
     * Groups from listGroups; they are searched by name in searchByKeyword but are not part of the
     * default list.
     */
    private final List<SearchTransmitBean> groupList = new ArrayList<>();
    /**
     * The list last built for the view; toggleSelect rewrites it in place so a toggle keeps the
     * current order and filter.
     */
    private final List<SearchTransmitBean> displayedList = new ArrayList<>();
    /**
     * Held around the whole keyword search, so keyword searches running at the same time build
     * their results one after another.
     */
    private final Object lock = new Object();
    private TransmitResourceBean resourceBean;
    /**
     * The chosen beans; the select flag on listed beans is refreshed from this whenever a list is
     * built.
     */
    private GroupListSendMessageContext selectionContext = new GroupListSendMessageContext();
    /**
     * Last keyword passed to search, reused by refreshList when a background load finishes.
     */
    private String keyword = "";
    private IRelationProvider relationProvider = ProviderFactory.getInstance().getRelationProvider();
    private IGroupChatProvider groupChatProvider = ProviderFactory.getInstance().getGroupChatProvider();

    private void loadAddressBook() {
        exec(new ExecPresenter.Exec<List<SearchTransmitBean>>(false) {
            @Override
            protected List<SearchTransmitBean> doInBackground() throws Exception {

                List<SearchTransmitBean> list = new ArrayList<>();

                for (UserBase userBase : relationProvider.getFriendBases()) {
                    list.add(new SearchTransmitBean(userBase));
                }

                // Locked because showDefaultList reads this list from another background task.
                synchronized (addressBookList) {
                    addressBookList.clear();
                    addressBookList.addAll(list);
                }

                return list;
            }

            @Override
            protected void onSuccess(List<SearchTransmitBean> userBases) {
                refreshList();
            }
        });
    }


    private void searchByKeyword(String key) {
        // Trimmed and lowercased once so matching below ignores case and outer spaces; a blank key
        // such as three spaces passes the empty check in search and becomes an empty string here.
        key = key.trim().toLowerCase();

        final String finalKey = key;
        exec(new ExecPresenter.Exec<List<SearchTransmitBean>>(false) {
            @Override
            protected List<SearchTransmitBean> doInBackground() throws Exception {

                List<SearchTransmitBean> combos = new ArrayList<>();

                synchronized (lock) {
                    synchronized (groupList) {
                        for (SearchTransmitBean groupCombo : groupList) {
                            // Names are lowercased before the contains check, so key abc matches a
                            // group named ABCD, and an empty key matches every group.
                            if (groupCombo.group.getDisplayName().toLowerCase().contains(finalKey)) {

                                // Sets select from the current selection, so a group that has left
                                // the selection is shown unselected.
                                groupCombo.select = selectionContext.contains(groupCombo);

                                combos.add(groupCombo);
                            }
                        }
                    }

                    // Friends are added after the groups, so matching groups are listed first.
                    final List<UserBase> searchUsers = relationProvider.searchFriends(finalKey);

                    if (null != searchUsers && !searchUsers.isEmpty()) {
                        for (UserBase u : searchUsers) {
                            SearchTransmitBean c = new SearchTransmitBean(u);

                            if (selectionContext.contains(c)) {
                                c.select = true;
                            }

                            combos.add(c);
                        }
                    }

                }

                // Stored so that a later toggleSelect edits exactly these rows.
                synchronized (displayedList) {
                    displayedList.clear();
                    displayedList.addAll(combos);
                }

                return combos;
            }

            @Override
            protected void onSuccess(List<SearchTransmitBean> contactBeans) {

                view.showContacts(contactBeans);

            }
        });
    }


    private void showDefaultList() {
        exec(new ExecPresenter.Exec<List<SearchTransmitBean>>(false) {
            @Override
            protected List<SearchTransmitBean> doInBackground() throws Exception {

                List<SearchTransmitBean> list = new ArrayList<>();
                // A section and its header bean are added only when the section has entries, so an
                // empty history shows no history title.
                synchronized (historyList) {
                    if (!historyList.isEmpty()) {
                        list.add(new SearchTransmitBean(KlCore.getAppContext().getString(R.string.contacts_history_contact)));
                        for (SearchTransmitBean bean : historyList) {
                            // The cached beans themselves are listed, so their select flag is
                            // overwritten with the current selection each time the default list is
                            // built.
                            bean.select = selectionContext.contains(bean);
                            list.add(bean);
                        }
                    }
                }

                synchronized (addressBookList) {
                    if (!addressBookList.isEmpty()) {
                        list.add(new SearchTransmitBean(KlCore.getAppContext().getString(R.string.contacts_address_book)));
                        for (SearchTransmitBean userBase : addressBookList) {
                            userBase.select = selectionContext.contains(userBase);
                            list.add(userBase);
                        }
                    }
                }

                synchronized (displayedList) {
                    displayedList.clear();
                    displayedList.addAll(list);
                }

                return list;
            }

            @Override
            protected void onSuccess(List<SearchTransmitBean> contactBeans) {
                view.showContacts(contactBeans);
            }
        });
    }

    private void refreshList() {
        search(keyword);
    }

    public void toggleSelect(SearchTransmitBean target) {
        // True when the target is not chosen yet, so this call selects it; false means it
        // deselects.
        final boolean bChecked = !selectionContext.contains(target);

        // Default limit, replaced by the handler's getHandlerType value when a handler exists for
        // the resource.
        int maxSize = 5;

        IUserChooseHandler handler = ChooseUserHandlerFactory.createHandler(resourceBean);
        if (handler != null) {
            maxSize = handler.getHandlerType();
        }

        // Only selecting is limited: with maxSize 5 and five beans chosen, 5 > 4 blocks a sixth,
        // while with four chosen the add goes ahead. Deselecting is never blocked.
        if (bChecked && selectionContext.size() > (maxSize - 1)) {
            // A limit of one gets its own message instead of the formatted count.
            if (maxSize == 1) {
                ToastUtils.showShort(getContext().getResources().getString(R.string.contacts_contact_only_can_select_one));
            } else {
                ToastUtils.showShort(String.format(getContext().getResources().getString(R.string.contacts_contact_select_max), "" + maxSize));
            }
            return;
        }

        if (bChecked) {
            selectionContext.add(target);
        } else {
            selectionContext.removeSameHead(target);
        }

        exec(new ExecPresenter.Exec<List<SearchTransmitBean>>(false) {
            @Override
            protected List<SearchTransmitBean> doInBackground() throws Exception {

                List<SearchTransmitBean> list = new ArrayList<>();

                synchronized (displayedList) {

                    for (SearchTransmitBean combo : displayedList) {

                        // Matching rows are replaced by a copy carrying the new flag, so the bean
                        // objects in the previously shown list keep their old select value.
                        if (combo.sameHead(target)) {
                            final SearchTransmitBean memento = new SearchTransmitBean(combo);
                            memento.select = bChecked;
                            list.add(memento);
                        } else {
                            list.add(combo);
                        }
                    }

                    displayedList.clear();
                    displayedList.addAll(list);
                }

                return list;
            }

            @Override
            protected void onSuccess(List<SearchTransmitBean> contactBeans) {

                view.showContacts(contactBeans);

                // The selected-contacts strip is refreshed after the list, from the selection as
                // it stands when the task finishes.
                view.showSelectedContacts(selectionContext.getBeans());
            }
        });
    }

    public void search(String key) {
        keyword = key;

        // TextUtils.isEmpty treats both null and an empty string as empty; blank strings go to the
        // keyword search.
        if (TextUtils.isEmpty(key)) {
            showDefaultList();
        } else {
            searchByKeyword(key);
        }
    }

    public void transmitResource(TransmitResourceBean resourceBean) {

        // Needs setResourceBean to have been called first: the stored bean is what is checked here
        // and what the handler receives, while the argument is what picks the handler.
        if (this.resourceBean == null) {
            ToastUtils.showShort(getContext().getResources().getString(R.string.contacts_sys_error));
            return;
        }

        List<SearchTransmitBean> targets = selectionContext.getBeans();

        if (targets.isEmpty()) {
            ToastUtils.showShort(StringUtils.getString(R.string.contacts_select_friend));
            return;
        }

        IUserChooseHandler handler = ChooseUserHandlerFactory.createHandler(resourceBean);

        if (handler != null) {
            // The view must be an Activity for this cast to succeed.
            handler.handle((Activity) view, targets, this.resourceBean);
        }
    }

    public void setResourceBean(TransmitResourceBean resourceBean) {
        this.resourceBean = resourceBean;
    }

    public void loadRecentAndGroups() {

        //群聊
        exec(new ExecPresenter.Exec<List<SearchTransmitBean>>(false) {
            @Override
            protected List<SearchTransmitBean> doInBackground() throws Exception {

                List<SearchTransmitBean> recentList = new ArrayList<>();

                // Groups load independently of the conversation task below; either may finish
                // first, and each refreshes the list on success.
                List<GroupChatInfo<?>> groupChatInfos = groupChatProvider.listGroups(null, 4);
                for (GroupChatInfo<?> groupChatInfo : groupChatInfos) {
                    recentList.add(new SearchTransmitBean(groupChatInfo));
                }

                synchronized (groupList) {
                    groupList.clear();
                    groupList.addAll(recentList);
                }

                return recentList;
            }

            @Override
            protected void onSuccess(List<SearchTransmitBean> contactBeans) {
                refreshList();
            }
        });

        exec(new ExecPresenter.Exec<List<SearchTransmitBean>>() {
            @Override
            protected void onError(LocaleException e) {
                // Friends are still loaded when reading conversations fails, so the address book
                // appears either way.
                loadAddressBook();
            }

            @Override
            protected List<SearchTransmitBean> doInBackground() throws Exception {

                List<DisplayConversation> conversations = RongyunUtily.getInstance().getDisplayConversations();

                // With no conversations an empty list is returned and historyList keeps its
                // previous contents.
                if (conversations != null && !conversations.isEmpty()) {

                    StorageContext storageContext = StorageProvider.getInstanceLazy().resolveContext(null);

                    List<SearchTransmitBean> combos = new ArrayList<>();

                    for (DisplayConversation conversation : conversations) {

                        // Only private chats with users who are friends and group chats the user
                        // has joined become history entries; other conversations are skipped.
                        if (conversation.getConversationType() == DisplayConversation.DisplayConversationType.PRIVATE) {
                            final UserBase conversationUser = conversation.getConversationUser();

                            if (conversationUser != null) {
                                if (conversationUser.isOwnerFriend()) {
                                    final SearchTransmitBean c = new SearchTransmitBean(conversationUser);
                                    // Recency is the later of the sent and received times; for
                                    // example, sent 200 and received 150 gives 200.
                                    c.updateTime = conversation.getSentTime() > conversation.getReceivedTime() ? conversation.getSentTime() : conversation.getReceivedTime();
                                    c.select = selectionContext.contains(c);
                                    combos.add(c);
                                }

                            }
                        } else if (conversation.getConversationType() == DisplayConversation.DisplayConversationType.GROUP) {
                            final GroupChatInfo groupInfo = groupChatProvider.findGroupByKey(null, conversation.getTargetId(), 4);

                            if (groupInfo != null && groupChatProvider.isJoined(storageContext, groupInfo.getGroupId())) {
                                final SearchTransmitBean c = new SearchTransmitBean(groupInfo);
                                c.updateTime = conversation.getSentTime() > conversation.getReceivedTime() ? conversation.getSentTime() : conversation.getReceivedTime();
                                c.select = selectionContext.contains(c);
                                combos.add(c);
                            }


                        }
                        // Checked after each conversation, so at most ten entries are collected,
                        // taken in the order conversations were returned, before sorting.
                        if (combos.size() >= 10)
                            break;
                    }

                    // Comparing t2 with t1 sorts newest first; times 100, 300 and 200 become 300,
                    // 200, 100.
                    Collections.sort(combos, (t1, t2) -> Long.compare(t2.updateTime, t1.updateTime));

                    synchronized (historyList) {
                        historyList.clear();
                        historyList.addAll(combos);
                    }

                    return combos;
                }


                return new ArrayList<>();
            }

            @Override
            protected void onSuccess(List<SearchTransmitBean> contactBeans) {
                // The address book starts loading only after history has been cached, so the
                // refresh that follows the friends load already includes history.
                refreshList();

                loadAddressBook();
            }
        });

    }
}
