/*
 * Builds a group's detail screen from the group id and IM target id in the intent. It asks the
 * presenter to load the group and fills the name, mute switch and member grid when showGroupDetail
 * calls back. Renaming goes out to ChangeGroupNameActivity for a result and then to
 * presenter.rename. Leaving goes through a confirm dialog to presenter.quitGroup, and the
 * presenter's onQuitGroup or onDissolved closes the screen. EventBus events naming this group
 * reload the detail, and a removal event closes it; the registration made in initContentViews is
 * undone in onDestroy.
 */
package vchat.faceme.message.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import vchat.common.base.view.TitleBaseActivity;
import vchat.common.event.GroupChatInfoChangeEvent;
import vchat.common.event.GroupChatInfoRemoveEvent;
import vchat.common.event.GroupChatMemberChangeEvent;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.faceme.message.R;
import vchat.faceme.message.bean.MemberInfo;
import vchat.faceme.message.contract.GroupDetailContract;
import vchat.faceme.message.presenter.GroupDetailPresenter;
import vchat.faceme.message.view.adapter.GroupMembersAdapter;
import vchat.faceme.message.widget.ExitFromGroupDialog;

/**
 * A group's detail, opened from its conversation's title (extras targetId, the group's IM id, and
 * group_chat_groupid): the members with add and remove tiles, the name (renamed on
 * ChangeGroupNameActivity), mute, and leaving the group.
 */
@Route(path = "/message/group_detail")
public class GroupDetailActivity extends TitleBaseActivity<GroupDetailPresenter> implements GroupDetailContract.View {

    /**
     * Request code for the rename screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_NAME = 1;

    /**
     * Read once from the intent; it is 0 when the extra is missing, and every presenter call and
     * event filter uses it.
     */
    private long groupId;
    private String targetId;
    /**
     * Stays null until the first showGroupDetail, so a tap on the name before loading does
     * nothing.
     */
    private GroupChatInfo groupInfo;
    /**
     * The adapter is given this same list, so later loads clear and refill it in place rather than
     * replacing it.
     */
    private final List<MemberInfo> members = new ArrayList<>();
    private GroupMembersAdapter membersAdapter;
    private TextView nameView;
    private CompoundButton muteView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    @Nullable
    protected GroupDetailPresenter createPresenter() {
        return new GroupDetailPresenter();
    }

    @Override
    public void initContentViews(Bundle savedInstanceState) {
        groupId = getIntent().getLongExtra("group_chat_groupid", 0);
        targetId = getIntent().getStringExtra("targetId");
        // Registered before the first load so that change events arriving while loading also
        // trigger a reload.
        EventBus.getDefault().register(this);
        getToolbar().setTitleText("Group Info");

        RecyclerView membersView = findViewById(R.id.members_recycler);
        // The members grid has five columns.
        membersView.setLayoutManager(new GridLayoutManager(this, 5));
        membersAdapter = new GroupMembersAdapter(members);
        membersAdapter.setGroupId(groupId);
        membersAdapter.setNameVisible(true);
        membersView.setAdapter(membersAdapter);

        nameView = findViewById(R.id.group_name);
        muteView = findViewById(R.id.mute_switch);
        findViewById(R.id.group_name_layout).setOnClickListener(v -> {
            if (groupInfo != null) {
                Intent intent = new Intent(this, ChangeGroupNameActivity.class);
                // The current name goes out under "key", and onActivityResult reads the new name
                // back under the same key.
                intent.putExtra("key", groupInfo.getDisplayName());
                startActivityForResult(intent, REQUEST_NAME);
            }
        });
        findViewById(R.id.exit_group).setOnClickListener(v -> {
            ExitFromGroupDialog dialog = new ExitFromGroupDialog(this);
            dialog.showWithCancelOptions(true, true).setLeaveClickListener(leave -> {
                // The dialog is closed before the quit request, so it does not stay on screen
                // while the presenter works.
                dialog.dismiss();
                presenter.quitGroup(groupId, targetId);
            });
        });

        // First load; later reloads come only from the group events below.
        presenter.loadGroupDetail(groupId, targetId);
    }

    @Override
    public void showGroupDetail(GroupChatInfo info, List<MemberInfo> memberList) {
        groupInfo = info;
        nameView.setText(info.getDisplayName());
        // A muted group has the type GroupChatInfo.TYPE_GROUP (isGroup).
        muteView.setOnCheckedChangeListener(null);
        muteView.setChecked(info.isGroup());
        muteView.setOnCheckedChangeListener((button, checked) -> presenter.setMuted(groupId, checked));
        members.clear();
        members.addAll(memberList);
        membersAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled rename, or one with no data, sends nothing to the presenter.
        if (requestCode == REQUEST_NAME && resultCode == RESULT_OK && data != null) {
            presenter.rename(groupId, data.getStringExtra("key"));
        }
    }

    @Override
    public void onQuitGroup() {
        finish();
    }

    @Override
    public void onDissolved() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupChatInfoChangeEvent event) {
        // Only events naming this group reload it: an event for groups 7 and 9 reloads the screen
        // when groupId is 9 and is ignored otherwise.
        if (event.getGroupIds().contains(groupId)) {
            presenter.loadGroupDetail(groupId, targetId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupChatMemberChangeEvent event) {
        // Member changes are keyed by group id, so a map without this group's key is ignored.
        if (event.getMemberMap().containsKey(groupId)) {
            presenter.loadGroupDetail(groupId, targetId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupChatInfoRemoveEvent event) {
        // A removed group is handled like a dissolved one, which closes the screen.
        if (event.getGroupIds().contains(groupId)) {
            onDissolved();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No loading indicator is shown on this screen.
     */
    @Override
    public void showLoading(ExecPresenter.Exec<?> exec) {
    }

    @Override
    public void hideLoading(ExecPresenter.Exec<?> exec) {
    }
}
