/*
 * Drives one screen for picking contacts in one of three modes (create a group, add members,
 * remove members), chosen from the launching intent. createPresenter reads the intent extras and
 * picks the presenter and title before initContentViews uses them. The presenter loads or filters
 * contacts and hands them back through onContactsLoaded, which fills the contact list. Selection
 * changes in that list feed a horizontal strip of chosen members and a count. The submit button
 * hands the selection to the presenter, and onGroupChanged closes the screen or, when creating,
 * opens the new group's conversation.
 */
package vchat.group.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.innotech.deercommon.utils.StatusBarUtil;
import com.kevin.core.app.KlCore;
import com.kevin.core.utils.DensityUtil;

import java.util.List;

import vchat.common.base.view.TitleBaseActivity;
import vchat.common.greendao.user.UserBase;
import vchat.common.share.ShareHelper;
import vchat.common.util.SoftKeyboardStateHelper;
import vchat.contacts.R;
import vchat.contacts.R2;
import vchat.group.chat.presenter.GChatAddPresenter;
import vchat.group.chat.presenter.GChatBasePresenter;
import vchat.group.chat.presenter.GChatCreatePresenter;
import vchat.group.chat.presenter.GChatOptionMemContract;
import vchat.group.chat.presenter.GChatRemovePresenter;
import vchat.group.chat.view.adapter.GChatContactAdapter;
import vchat.group.chat.view.adapter.GChatContactSelectedAdapter;

@Route(path = "/contacts/group/chat/option")
public class GChatOptionMemActivity extends TitleBaseActivity<GChatBasePresenter> implements GChatOptionMemContract.View {
    @BindView(R2.id.group_chat_add_mem_list)
    public RecyclerView mContactView;

    @BindView(R2.id.group_chat_add_mem_search)
    public EditText mSearchView;

    @BindView(R2.id.group_chat_add_mem_select_layout)
    public View mSelectView;

    @BindView(R2.id.group_chat_add_mem_mems)
    public RecyclerView mSelectMemView;

    @BindView(R2.id.group_chat_add_mem_mems_num)
    public TextView mNumView;

    @BindView(R2.id.group_chat_add_mem_chat)
    public ImageView mCreateView;

    @BindView(R2.id.iv_search_clear)
    public View mClearView;

    @BindView(R2.id.group_chat_option_empty_view)
    public TextView mEmptyView;

    @BindView(R2.id.group_chat_option_share)
    public View mShareView;

    /**
     * Built on the first onContactsLoaded call; before that, submit does nothing.
     */
    private GChatContactAdapter contactAdapter;
    /**
     * Built on the first selection change by updateSelectedMembers.
     */
    private GChatContactSelectedAdapter selectedAdapter;

    // 1: create group chat, 2: add members, 3: remove members
    private int mode = 1;
    /**
     * Set in createPresenter from the mode, then shown as the toolbar title in initContentViews.
     */
    private String title = "";
    private long groupId;
    /**
     * Tracks whether the soft keyboard is open, as reported by the keyboard listener in
     * initContentViews.
     */
    boolean keyboardShown;

    @Override
    protected int getStatusBarColor() {
        // Runs as a side effect each time the status bar colour is asked for, so the status bar
        // uses dark icons on the white colour returned.
        StatusBarUtil.setLightMode(this);
        return R.color.common_white;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_g_chat;
    }

    @Override
    public void onContactsLoaded(List<UserBase> dataList, String constraint) {
        // No contacts and no search text shows the share prompt; no matches for a search shows the
        // empty view; any results hide both.
        if (TextUtils.isEmpty(constraint) && (dataList == null || dataList.size() == 0)) {
            mShareView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else if (dataList == null || dataList.size() == 0) {
            mShareView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mShareView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }

        // The adapter and its selection listener are created once and reused for every later load
        // or search.
        if (contactAdapter == null) {
            contactAdapter = new GChatContactAdapter();
            mContactView.setAdapter(contactAdapter);

            contactAdapter.setOnItemSelectedListener(new GChatContactAdapter.OnItemSelectedListener() {
                @Override
                public void onSelectionChanged(List<UserBase> selected) {
                    // Each selection change rebuilds the selected-member strip and its count from
                    // the adapter's full selection.
                    updateSelectedMembers(selected);
                    setMemberCount(selected.size());
                }
            });
        }

        // Adding members passes groupId along with the contacts, while create and remove only
        // refresh the list.
        switch (mode) {
            case 1:
                contactAdapter.refresh(dataList, constraint);
                break;

            case 2:
                contactAdapter.setContacts(dataList, groupId, constraint);
                break;

            case 3:
                contactAdapter.refresh(dataList, constraint);
                break;
        }
    }

    @Override
    public void initContentViews(Bundle savedInstanceState) {
        toolbar.setTitleText(title);

        presenter.setGroupId(groupId);

        LinearLayoutManager listLayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mContactView.setLayoutManager(listLayout);

        LinearLayoutManager memLayout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mSelectMemView.setLayoutManager(memLayout);

        // Gap between chosen-member avatars: the first item gets only this right margin and every
        // later item gets it on both sides. Two neighbours are therefore 10dp apart (5dp right of
        // one plus 5dp left of the next).
        final int spacing = DensityUtil.dp2px(this, 5.0F);
        mSelectMemView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.right = spacing;
                } else {
                    outRect.right = outRect.left = spacing;
                }
            }
        });

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    mClearView.setVisibility(View.GONE);
                    keyword = "";
                } else {
                    mClearView.setVisibility(View.VISIBLE);
                }
                presenter.searchContacts(keyword);
            }
        });


        presenter.loadContacts();

        // Moves the selection bar up by the keyboard height while the keyboard is open, so it
        // stays visible above it, and drops it back to the bottom once the keyboard closes.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper.addListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                keyboardShown = true;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSelectView.getLayoutParams();
                layoutParams.bottomMargin = keyboardHeightInPx;
                mSelectView.setLayoutParams(layoutParams);
            }

            @Override
            public void onSoftKeyboardClosed() {
                keyboardShown = false;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSelectView.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mSelectView.setLayoutParams(layoutParams);
            }
        });
    }

    @Nullable
    @Override
    protected GChatBasePresenter createPresenter() {
        // The mode falls back to its current value when the extra is absent. groupId defaults to 0
        // when it is missing.
        mode = getIntent().getIntExtra("group_chat_option", mode);
        title = getIntent().getStringExtra("group_chat_option_title");
        groupId = getIntent().getLongExtra("group_chat_groupid", 0L);

        // Any mode other than 2 or 3 falls through to the create case.
        switch (mode) {
            case 2:
                title = getString(R.string.group_chat_option_add_contact_title);
                return new GChatAddPresenter();

            case 3:
                title = getString(R.string.group_chat_option_remove_contact_title);
                return new GChatRemovePresenter();

            case 1:
            default:
                title = getString(R.string.g_chat_add_mem_title);
                return new GChatCreatePresenter();
        }
    }

    /**
     * A count of zero shows blank text rather than "0".
     */
    private void setMemberCount(int count) {
        String countStr = "";
        if (count != 0) {
            countStr = count + "";
        }
        mNumView.setText(countStr);
    }

    private void updateSelectedMembers(List<UserBase> dataList) {
        // The strip's adapter and its remove listener are built once; later calls only replace its
        // items.
        if (selectedAdapter == null) {
            selectedAdapter = new GChatContactSelectedAdapter();
            mSelectMemView.setAdapter(selectedAdapter);

            selectedAdapter.setOnItemClickListener(new GChatContactSelectedAdapter.OnItemClickListener() {
                @Override
                public void onItemRemoved() {
                    // Redraws the main list after a member is removed from the strip, then
                    // recomputes the count and bar visibility from the strip's remaining items.
                    contactAdapter.notifyDataSetChanged();
                    setMemberCount(selectedAdapter.getItemCount());
                    if (selectedAdapter.getItemCount() == 0) {
                        mSelectView.setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mContactView.getLayoutParams();
                        layoutParams.bottomMargin = DensityUtil.dp2px(KlCore.getContext(), 0.0F);
                        mContactView.setLayoutParams(layoutParams);
                    } else {
                        mSelectView.setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mContactView.getLayoutParams();
                        // 68dp keeps the last contact rows clear of the selection bar while it is
                        // visible.
                        layoutParams.bottomMargin = DensityUtil.dp2px(KlCore.getContext(), 68.0F);
                        mContactView.setLayoutParams(layoutParams);
                    }
                }
            });
        }

        selectedAdapter.setItems(dataList);
        if (dataList.size() > 0) {
            // Scrolls to the end so the most recently chosen member is visible.
            mSelectMemView.scrollToPosition(dataList.size() - 1);
        }

        // With at least one member, the bar is shown and the list is lifted 68dp above it; with
        // none, the bar is hidden and the margin is reset to 0.
        if (dataList.size() > 0) {
            mSelectView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mContactView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dp2px(this, 68.0F);
            mContactView.setLayoutParams(layoutParams);
        } else {
            mSelectView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mContactView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dp2px(this, 0.0F);
            mContactView.setLayoutParams(layoutParams);
        }

    }

    @OnClick({R2.id.group_chat_option_share, R2.id.iv_search_clear, R2.id.group_chat_add_mem_chat})
    public void onBtnClicked(View view) {
        int id = view.getId();
        if (id == R.id.group_chat_option_share) {
            ShareHelper.shareApp(this, true, "61", "203");

        } else if (id == R.id.iv_search_clear) {
            // Clearing the text fires afterTextChanged, which hides the clear icon and reloads the
            // unfiltered list.
            mSearchView.setText("");

        } else if (id == R.id.group_chat_add_mem_chat) {
            // Submits only once contacts have been loaded at least once, since the adapter holds
            // the selection.
            if (contactAdapter != null) {
                presenter.submitMembers(contactAdapter.getSelectedUsers());
            }
        }
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * On each touch-down outside the focused text field the keyboard is hidden. The event is still
     * passed on, so the tap also reaches whatever view it hit.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when view is an EditText and the touch falls outside its window-space
     * bounds. Example: a field at (20, 100) sized 300x40 covers x 20..320 and y 100..140, so a
     * touch at y 150 counts as outside. A null or non-EditText view always gives false.
     */
    protected boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int bottom = top + view.getHeight(), right = left + view.getWidth();
            return (ev.getX() < left || ev.getX() > right
                    || ev.getY() > bottom || ev.getY() < top);
        }
        return false;
    }

    @Override
    public void onGroupChanged(String groupId) {
        switch (mode) {
            // After creating a group, opens its conversation by id and then closes this screen;
            // the add and remove modes just close.
            case 1:
                Postcard postcard = ARouter.getInstance().build("/message/groupconversation/detail");
                postcard.withString("targetId", groupId);
                postcard.navigation();
                finish();
                break;

            case 2:
                finish();
                break;

            case 3:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reports whether the share returned RESULT_OK, using the same two codes that were passed
        // to ShareHelper.shareApp.
        if (requestCode == 4132) {
            ShareHelper.trackShare(resultCode == RESULT_OK, "61", "203");
        }
    }
}
