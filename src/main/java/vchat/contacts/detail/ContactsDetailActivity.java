/*
 * Loads a user and shows the profile. initData works out userId, and initView wires the views and
 * asks the presenter to load that user. The presenter answers through showEmpty, showItem,
 * showGifts and showLiveRoom. The user field holds the last user shown, and the avatar, remark,
 * block and more actions do nothing until it is set. Friend requests go through a
 * BeFriendPresenter added as an extra presenter. Remark edits come back through onActivityResult
 * to presenter.changeRemark.
 */
package vchat.contacts.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.innotech.deercommon.ui.EmptyView;
import com.kevin.core.imageloader.FaceImageView;

import java.util.List;

import vchat.common.entity.LiveRoomInfo;
import vchat.common.entity.ReceiveGift;
import vchat.common.greendao.user.User;
import vchat.common.manager.SchemeManager;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.provider.contacts.BeFriendPresenter;
import vchat.common.widget.ContactTitleBar;
import vchat.contacts.R;
import vchat.contacts.widget.ContactDetailActionView;

/**
 * Another user's profile, opened with the user's id ("user_id", or a contact-detail link's "userId").
 */
@Route(path = "/contacts/detail")
public class ContactsDetailActivity extends ForegroundActivity<ContactsDetailContract.Presenter>
        implements ContactsDetailContract.View {
    /**
     * Request code for the remark screen; onActivityResult acts only on results with this code.
     */
    private static final int REQUEST_REMARK = 1;
    /** The source this screen reports with a friend request. */
    private static final int FROM_DETAIL = 2;

    private long userId;
    private User user;
    private View content;
    private EmptyView emptyView;
    private FaceImageView avatarView;
    private TextView nameView;
    private TextView nicknameView;
    private TextView infoView;
    private TextView remarkView;
    private TextView giftsView;
    private View liveView;
    private ContactDetailActionView friendAction;
    private ContactDetailActionView blockAction;

    @Override
    protected int getLayoutResId() {
        return R.layout.contacts_activity_detail;
    }

    @Override
    protected ContactsDetailContract.Presenter createPresenter() {
        return new ContactsDetailPresenter();
    }

    @Override
    protected void onBeforeInit() {
        // Added before super.onBeforeInit(); the friend button later fetches it by class with
        // getExtendPresenter.
        addExtendPresenter(new BeFriendPresenter<>());
        super.onBeforeInit();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ContactTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getToolbar().getRightText().setText(R.string.contacts_detail_more);
        titleBar.getToolbar().getRightText().setVisibility(View.VISIBLE);
        titleBar.getToolbar().getRightText().setOnClickListener(v -> showMoreDialog());
        content = findViewById(R.id.detail_content);
        emptyView = findViewById(R.id.detail_empty);
        avatarView = findViewById(R.id.detail_avatar);
        avatarView.setPlaceholderImage(R.drawable.default_avatar);
        nameView = findViewById(R.id.detail_name);
        nicknameView = findViewById(R.id.detail_nickname);
        infoView = findViewById(R.id.detail_info);
        remarkView = findViewById(R.id.detail_remark);
        giftsView = findViewById(R.id.detail_gifts);
        liveView = findViewById(R.id.detail_live);
        friendAction = findViewById(R.id.detail_action_friend);
        blockAction = findViewById(R.id.detail_action_block);

        avatarView.setOnClickListener(v -> openAvatar());
        remarkView.setOnClickListener(v -> openRemark());
        findViewById(R.id.detail_action_chat).setOnClickListener(v -> presenter.onChatClick());
        // Sends FROM_DETAIL as the source, along with the shown user's id.
        friendAction.setOnClickListener(v ->
                getExtendPresenter(BeFriendPresenter.class).openRequestIfNotFriend(userId, FROM_DETAIL));
        blockAction.setOnClickListener(v -> {
            if (user == null) {
                return;
            }
            // Picks the call from the loaded block state, so the same button both blocks and
            // unblocks.
            if (user.isBlock()) {
                presenter.unblockUser();
            } else {
                presenter.blockUser();
            }
        });
        // Loads the user with the userId set in initData; the answer arrives in showItem or
        // showEmpty.
        presenter.loadUser(userId, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Uri link = SchemeManager.getInstance().getIntentUri(getIntent());
        try {
            // A link wins over the extra, so userId=42 gives 42. A missing or non-numeric value
            // makes parseLong throw and gives 0, as does a missing extra.
            userId = link != null ? Long.parseLong(link.getQueryParameter("userId")) : getIntent().getLongExtra("user_id", 0);
        } catch (NumberFormatException e) {
            userId = 0;
        }
    }

    private void openAvatar() {
        // Opens the preview only for a loaded user with a non-empty avatar, passing both the full
        // and the thumbnail address.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            ARouter.getInstance().build("/contacts/headerpreview")
                    .withString("url", user.getAvatar())
                    .withString("Thumbnail", user.getThumbnailAvatar())
                    .navigation(this);
        }
    }

    private void openRemark() {
        if (user != null) {
            // A null remark is sent as empty text. The edited text returns in the "key" extra
            // under REQUEST_REMARK.
            String remark = user.getRemark() == null ? "" : user.getRemark();
            ARouter.getInstance().build("/contacts/remark")
                    .withString("key", remark)
                    .navigation(this, REQUEST_REMARK);
        }
    }

    private void showMoreDialog() {
        if (user == null) {
            return;
        }
        // The dialog is told whether the user is a friend. Its delete button closes it and asks
        // the presenter to delete the contact.
        ContactDetailMoreDialog dialog = new ContactDetailMoreDialog(this, user.isFriend());
        dialog.show();
        dialog.findViewById(R.id.del_friend).setOnClickListener(v -> {
            dialog.dismiss();
            presenter.deleteContact();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or missing data leaves the remark unchanged.
        if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK && data != null) {
            presenter.changeRemark(data.getStringExtra("key"));
        }
    }

    @Override
    public void showEmpty() {
        content.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItem(ContactsDetailContract.Item item) {
        // True only for the first item, so gifts and the live room load once; later items only
        // refresh the fields.
        boolean first = user == null;
        user = item.getUser();
        emptyView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        avatarView.loadImage(user.getThumbnailAvatar());
        nameView.setText(user.getShowRemarkName());
        // The nickname line appears only when a remark is set.
        if (TextUtils.isEmpty(user.getRemark())) {
            nicknameView.setVisibility(View.GONE);
        } else {
            nicknameView.setVisibility(View.VISIBLE);
            nicknameView.setText(getString(R.string.contacts_detail_nickname, user.getShowNickname()));
        }
        // A missing country shows an empty line.
        infoView.setText(item.getCountry() == null ? "" : item.getCountry().getName());
        remarkView.setText(TextUtils.isEmpty(user.getRemark())
                ? getString(R.string.contacts_detail_set_remark) : user.getRemark());
        // Hidden for friends, so only non-friends see the friend request action.
        friendAction.setVisibility(user.isFriend() ? View.GONE : View.VISIBLE);
        blockAction.setTitle(user.isBlock() ? R.string.contacts_detail_unblock : R.string.contacts_detail_block);
        if (first) {
            presenter.loadReceivedGifts();
            // The live room is requested only for users who are live.
            if (user.isLive()) {
                presenter.loadLiveRoom(user.getUserId());
            }
        }
    }

    @Override
    public void showLiveRoom(LiveRoomInfo info) {
        liveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGifts(List<? extends ReceiveGift> gifts) {
        // The count fills the text, e.g. 3 gifts give the gifts string with 3.
        giftsView.setText(getString(R.string.contacts_detail_gifts, gifts.size()));
    }
}
