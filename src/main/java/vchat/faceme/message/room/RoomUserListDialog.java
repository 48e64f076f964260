/*
 * Lists room users in a full-width dialog at the bottom of the screen and loads further users one
 * page at a time. The constructor hands the initial list to a BaseQuickAdapter. Pulling up at the
 * end fires the listener's onLoadMore, after which the caller appends rows with addUsers and ends
 * the loading state with finishLoadMore. Row taps, avatar taps and approve-button taps are
 * forwarded to the IRoomUserDialog listener along with the adapter position, and showHostHint
 * together with hostUserId decides for each row whether the host marker appears.
 */
package vchat.faceme.message.room;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.innotech.deercommon.ui.EmptyView;
import com.kevin.core.app.KlCore;
import com.kevin.core.imageloader.FaceImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import vchat.common.entity.RoomUser;
import vchat.faceme.message.R;

public class RoomUserListDialog extends AppCompatDialog {

    RecyclerView userListView;
    AppCompatImageView closeButton;
    Adapter adapter;
    List<RoomUser> users;
    IRoomUserDialog listener;
    SmartRefreshLayout refreshLayout;
    /**
     * Both host-hint fields are read in convert each time a row is bound, so changing them only
     * affects rows bound afterwards.
     */
    boolean showHostHint = false;
    long hostUserId = 0;
    EmptyView emptyView;

    protected RoomUserListDialog(Context context, List<RoomUser> users) {
        super(context, R.style.CommonBottomDialogTheme);
        this.users = users;
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_roomuser);

        userListView = findViewById(R.id.user_list);
        closeButton = findViewById(R.id.close_btn);
        refreshLayout = findViewById(R.id.refreshlayout);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window type is only changed on Android O and later; the window spans the full width
        // at the bottom, and its height wraps the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wlp.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        }
        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        // A vertical list of item_roomuser rows, backed by the list given to the constructor.
        adapter = new Adapter(R.layout.item_roomuser, users);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        userListView.setLayoutManager(layoutManager);
        userListView.setAdapter(adapter);

        // Must come after the adapter is created, because initEmptyView registers the empty view
        // on it.
        initEmptyView();
        // Pull-down refresh is off; only pulling up at the end loads more, and the loading
        // indicator stays until finishLoadMore is called.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // Reads the row by position from the dialog's adapter field, which is the same
                    // adapter that is passed in as the parameter.
                    RoomUser user = RoomUserListDialog.this.adapter.getItem(position);
                    listener.onUserItemClick(user, position);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks arrive only for views registered with addOnClickListener in
                // convert; the view id tells the avatar from the approve button, and any other id
                // is ignored.
                if (listener != null && view.getId() == R.id.user_avatar) {
                    RoomUser user = RoomUserListDialog.this.adapter.getItem(position);
                    listener.onAvatarClick(user, position);
                } else if (listener != null && view.getId() == R.id.user_approve) {
                    RoomUser user = RoomUserListDialog.this.adapter.getItem(position);
                    listener.onApproveUser(user, position);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomUserListDialog.this.dismiss();
            }
        });

    }

    /**
     * Built in code and handed to the adapter, which shows it when the list has no rows; the hint
     * text comes from the app context's resources.
     */
    private void initEmptyView() {
        emptyView = new EmptyView(this.getContext());
        emptyView.setImageResource(R.mipmap.room_no_member);
        emptyView.setHintText(KlCore.getAppContext().getString(R.string.no_member_for_invitation));
        emptyView.setGravity(Gravity.CENTER);
        adapter.setEmptyView(emptyView);
    }


    /**
     * Appends a page of users after the current rows through the adapter, which refreshes the
     * list.
     */
    public void addUsers(List<RoomUser> users) {
        adapter.addData(users);
    }

    /**
     * Ends the load-more indicator started by the pull-up; the caller invokes it once it has
     * handled onLoadMore.
     */
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    /**
     * Works with setShowHostHint: the hint appears only on the row whose user id equals this
     * value, and only while that flag is true.
     */
    public void setHostUserId(long userId) {
        this.hostUserId = userId;
    }

    public void setShowHostHint(boolean show) {
        this.showHostHint = show;
    }

    public void setRoomUserListener(IRoomUserDialog listener) {
        this.listener = listener;
    }

    /**
     * Binds one RoomUser to an item_roomuser row; rows are recycled, so each branch sets both the
     * shown and the hidden state to overwrite what an earlier row left behind.
     */
    class Adapter extends BaseQuickAdapter<RoomUser, BaseViewHolder> {

        public Adapter(int layoutResId, @Nullable List<RoomUser> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RoomUser item) {
            TextView headerView = (AppCompatTextView) helper.getView(R.id.header);
            FaceImageView avatarView = helper.getView(R.id.user_avatar);
            TextView nameText = (AppCompatTextView) helper.getView(R.id.user_name);
            ImageView vipIcon = (AppCompatImageView) helper.getView(R.id.user_vip);
            LinearLayout attrLayout = helper.getView(R.id.user_attr_layout);
            AppCompatImageView sexIcon = helper.getView(R.id.user_sex_icon);
            TextView ageText = (AppCompatTextView) helper.getView(R.id.user_age);
            TextView signText = (AppCompatTextView) helper.getView(R.id.user_sign);
            Button button = (AppCompatButton) helper.getView(R.id.user_approve);
            TextView hostHint = (AppCompatTextView) helper.getView(R.id.host_hint);


            // Registering these ids is what lets taps on the avatar and the approve button reach
            // onItemChildClick.
            helper.addOnClickListener(R.id.user_avatar);
            helper.addOnClickListener(R.id.user_approve);

            // Rows flagged as header users start a group and show that user's header text above
            // the row.
            if (item.isHeaderUser()) {
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(item.getHeader());
            } else {
                headerView.setVisibility(View.GONE);
            }

            if (showHostHint && hostUserId == item.getUserId()) {
                hostHint.setVisibility(View.VISIBLE);
            } else {
                hostHint.setVisibility(View.GONE);
            }

            avatarView.resetOptions();
            avatarView.setPlaceholder(R.drawable.default_avatar);
            avatarView.loadImage(item.getThumbnailAvatar());
            nameText.setText(item.getNickname());
            if (item.getVip() == 0) {
                nameText.setTextColor(0xFF131415);
                vipIcon.setVisibility(View.GONE);
            } else {
                nameText.setTextColor(0xFFFD4109);
                vipIcon.setVisibility(View.VISIBLE);
            }

            // The signature line is always hidden in this list, whatever the user's sign.
            signText.setVisibility(View.GONE);

            // Sex 1 is styled male and any other value female; a null or 0 age prints "0", with
            // the null test first to avoid unboxing.
            if (item.getSex() == 1) {
                attrLayout.setBackgroundResource(R.drawable.recommend_user_attr_male_bg);
                sexIcon.setImageResource(R.mipmap.ic_male);
            } else {
                attrLayout.setBackgroundResource(R.drawable.recommend_user_attr_female_bg);
                sexIcon.setImageResource(R.mipmap.ic_female);
            }
            if (item.getAge() == null || item.getAge() == 0) {
                ageText.setText("0");
            } else {
                ageText.setText(String.valueOf(item.getAge()));
            }

            // The approve button shows only for users flagged for approval; its taps go to
            // onApproveUser.
            if (item.isApproveUser()) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Package-private callbacks; positions are adapter positions at the time of the tap.
     */
    interface IRoomUserDialog {
        void onApproveUser(RoomUser user, int position);

        void onAvatarClick(RoomUser user, int position);

        void onUserItemClick(RoomUser user, int position);

        void onLoadMore();
    }
}
