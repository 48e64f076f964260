/*
 * Shows received friend requests in a RecyclerView and sends every action to
 * InviteFriendsPresenter. initView wires the title bar's clear button, the auto-friend switch and
 * the list, then asks for the notification settings and the request list. The presenter answers
 * through the View methods. The switch follows the server: showNotificationInfo sets it and a
 * failed update puts it back, both without firing its listener.
 */
package vchat.contacts.addfriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.imageloader.FaceImageView;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.response.NotificationResponse;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.widget.ContactTitleBar;
import vchat.contacts.R;

/**
 * The friend requests received: accept one, open the sender's profile, hold a row to delete it;
 * "clear" marks them all read.
 */
@Route(path = "/contacts/invite_friends")
public class InviteFriendsActivity extends ForegroundActivity<InviteFriendsPresenter> implements InviteFriendsContract.View {
    private InviteAdapter adapter;
    private CompoundButton autoFriendSwitch;

    @Override
    protected int getLayoutResId() {
        return R.layout.contacts_activity_invite_friends;
    }

    @Override
    protected InviteFriendsPresenter createPresenter() {
        return new InviteFriendsPresenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ContactTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getToolbar().getRightText().setText(R.string.contacts_invite_clear);
        titleBar.getToolbar().getRightText().setVisibility(View.VISIBLE);
        // The presenter reports back through onInvitesCleared, which reloads the list.
        titleBar.getToolbar().getRightText().setOnClickListener(v -> presenter.clearInvites());
        autoFriendSwitch = findViewById(R.id.invite_auto_friend);
        autoFriendSwitch.setOnCheckedChangeListener(this::onAutoFriendChanged);
        RecyclerView list = findViewById(R.id.invite_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteAdapter();
        adapter.setOnItemClickListener((a, v, position) -> presenter.onItemClick(position));
        // Only the accept button is registered as a child view, in convert, so this fires for it
        // alone; the activity is passed along with the position.
        adapter.setOnItemChildClickListener((a, v, position) -> presenter.onAcceptClick(position, this));
        list.setAdapter(adapter);
        // The switch state and the list arrive separately, through showNotificationInfo and
        // showInvites.
        presenter.loadNotificationInfo();
        presenter.loadInvites();
    }

    private void onAutoFriendChanged(CompoundButton button, boolean checked) {
        presenter.setAutoFriend(checked);
    }

    /**
     * Detaches the listener while setting the state, so a change made by code does not call
     * setAutoFriend again, then restores it.
     */
    private void setAutoFriendChecked(boolean checked) {
        autoFriendSwitch.setOnCheckedChangeListener(null);
        autoFriendSwitch.setChecked(checked);
        autoFriendSwitch.setOnCheckedChangeListener(this::onAutoFriendChanged);
    }

    @Override
    public void showNotificationInfo(NotificationResponse response) {
        setAutoFriendChecked(response.isAutoFriend());
    }

    @Override
    public void showInvites(List<InviteFriendBean> invites) {
        // Replaces the adapter's data with the given list.
        adapter.setNewData(invites);
    }

    @Override
    public void refreshInvites() {
        // Redraws every row from the list the adapter already holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvitesCleared() {
        presenter.loadInvites();
    }

    @Override
    public void onSetAutoFriendSucceed() {
    }

    @Override
    public void onSetAutoFriendFailed() {
        // Flips back whatever the user just set, with no new request; e.g. a switch turned on
        // whose update failed goes back to off.
        setAutoFriendChecked(!autoFriendSwitch.isChecked());
    }

    private class InviteAdapter extends BaseQuickAdapter<InviteFriendBean, BaseViewHolder> {
        InviteAdapter() {
            super(R.layout.contacts_item_invite_friend, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, InviteFriendBean item) {
            // A request without user data shows no avatar image and uses the sender's id as the
            // name.
            UserBase user = item.getContactBean();
            FaceImageView avatar = helper.getView(R.id.invite_avatar);
            avatar.loadImage(user == null ? null : user.getThumbnailAvatar());
            helper.setText(R.id.invite_name, user == null ? String.valueOf(item.getUserId()) : user.getShowRemarkName());
            // An empty message shows the default text.
            helper.setText(R.id.invite_message, TextUtils.isEmpty(item.getMessage())
                    ? getString(R.string.contacts_invite_default_message) : item.getMessage());
            // Only requests in APPLY can be accepted; any other status shows the added text on a
            // disabled button.
            boolean apply = item.getInviteStatusType() == InviteFriendBean.InviteStatus.APPLY;
            helper.setText(R.id.invite_accept, getString(apply ? R.string.contacts_invite_accept : R.string.contacts_invite_added));
            helper.getView(R.id.invite_accept).setEnabled(apply);
            // The marker is gone when getIsRead() is 0 and shown otherwise.
            helper.setGone(R.id.invite_unread, item.getIsRead() == 0);
            helper.addOnClickListener(R.id.invite_accept);
        }
    }
}
