/*
 * Shows a vertical list of online users, lets the user pick some, and sends one request for the
 * picked ones through a Listener. showUsers preselects every user and fills the adapter. Row taps
 * toggle selection and enable the send button only while something is picked. A send click
 * collects the picked users, reports them with the stored source, and sets requestSent. After that
 * the rows are redrawn with a chat icon, and a tap opens a private conversation instead. The
 * adapter reads recommend and requestSent from the outer view each time it binds a row.
 */
package vchat.common.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import vchat.common.R;
import vchat.common.constant.Values;
import vchat.common.entity.LureInfo;
import vchat.common.widget.UserAvatarView;
import vchat.common.widget.UserNameView;
import vchat.common.widget.dialog.OnlineItemDecoration;

public class OnlineListView extends FrameLayout {

  /**
   * Reused buffer that collectSelected clears and refills from the adapter data, so it only holds
   * the latest selection.
   */
  private List<LureInfo.OnlineUser> selectedUsers;
  private Adapter adapter;
  private Listener listener;
  /**
   * Read only in convert. A change takes effect the next time rows are bound.
   */
  private boolean recommend;
  private String source;
  /**
   * Switches rows and taps from selection mode to chat mode. It is set to true after a send, and
   * nothing here sets it back to false.
   */
  private boolean requestSent;

  public OnlineListView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public OnlineListView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    View rootView = inflate(getContext(), R.layout.view_online_list_layout, this);
    selectedUsers = new ArrayList<>();
    RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
    final AppCompatTextView sendView = rootView.findViewById(R.id.send_video_call);
    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    manager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(manager);
    // Spaces the rows 6 dp apart, converted to pixels for this device.
    recyclerView.addItemDecoration(new OnlineItemDecoration(DensityUtil.dp2px(getContext(), 6)));
    adapter = new Adapter();
    recyclerView.setAdapter(adapter);
    sendView.setOnClickListener(v -> {
      onSendClick(sendView, v);
    });

    adapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
      onItemClick(sendView, baseQuickAdapter, v, position);
    });
  }

  /**
   * Returns true when at least one item is selected. Clearing first keeps users who were
   * deselected out of the result.
   */
  private boolean collectSelected(List<LureInfo.OnlineUser> beans) {
    selectedUsers.clear();
    for (LureInfo.OnlineUser bean : beans) {
      if (bean.isSelected()) {
        selectedUsers.add(bean);
      }
    }
    return selectedUsers.size() > 0;
  }

  private void onSendClick(AppCompatTextView sendView,
      View v) {
    // Nothing happens without a listener or with an empty selection. The send button stays visible
    // and the rows stay unchanged.
    collectSelected(adapter.getData());
    if (listener != null) {
      if (selectedUsers.size() > 0) {
        ToastUtil.showToast(
            getContext().getString(R.string.your_request_already_sent));
        // The listener receives this view's own selectedUsers list, which a later collectSelected
        // call clears and refills.
        listener.onRequestSent(source, selectedUsers);
        requestSent = true;
        sendView.setVisibility(GONE);
        // A full rebind makes convert redraw every row in chat mode now that requestSent is true.
        adapter.notifyDataSetChanged();
      }
    }
  }

  private void onItemClick(AppCompatTextView sendView, BaseQuickAdapter baseQuickAdapter, View v,
      int position) {
    // After a request has been sent, a tap opens a private conversation with that row's user,
    // identified by getRyId. Selection is no longer toggled.
    if (requestSent) {
      Postcard postcard = ARouter.getInstance().build("/message/conversation/detail");
      postcard.withString("targetId",
          ((LureInfo.OnlineUser) baseQuickAdapter.getItem(position)).getRyId());
      postcard.withInt("type", Values.privateType);
      postcard.navigation(getContext());
    } else {
      LureInfo.OnlineUser bean = (LureInfo.OnlineUser) baseQuickAdapter.getItem(position);
      bean.setSelected(!bean.isSelected());
      // Rebinds every row so that both the tick icon and the row's selected state follow the
      // toggled flag.
      adapter.notifyDataSetChanged();

      if (collectSelected(adapter.getData())) {
        // The send button is enabled only while at least one user is selected. Deselecting the
        // last user disables it.
        sendView.setEnabled(true);
      } else {
        sendView.setEnabled(false);
      }
    }
  }

  /**
   * Marks every incoming user as selected before handing the list to the adapter, so all users
   * start out chosen. The source is kept for the next send.
   */
  public void showUsers(List<LureInfo.OnlineUser> users, String source) {
    this.source = source;
    for (LureInfo.OnlineUser user : users) {
      user.setSelected(true);
    }
    adapter.setNewData(users);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void setRecommend(boolean recommend) {
    this.recommend = recommend;
  }

  /**
   * Called once per successful send, with the source from showUsers and the selected users.
   */
  public interface Listener {

    void onRequestSent(String source, List<LureInfo.OnlineUser> users);
  }

  private class Adapter extends BaseQuickAdapter<LureInfo.OnlineUser, BaseViewHolder> {

    public Adapter() {
      super(R.layout.item_oncline_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, LureInfo.OnlineUser item) {
      LinearLayout rootView = helper.getView(R.id.root_view);
      ImageView selectedView = helper.getView(R.id.selected);
      UserAvatarView userAvatarView = helper.getView(R.id.avatar);
      ImageView chatView = helper.getView(R.id.to_chat);
      UserNameView nameView = helper.getView(R.id.name);
      if (recommend) {
        rootView.setBackground(ContextCompat.getDrawable(getContext(),
            R.drawable.common_selector_light_list_bg));
        nameView.setTextColor(
            ContextCompat.getColor(getContext(), R.color.common_white));
      } else {
        rootView.setBackground(
            ContextCompat.getDrawable(getContext(),
                R.drawable.common_selector_list_bg));
        nameView.setTextColor(
            ContextCompat.getColor(getContext(),
                R.color.common_color_212121));
      }
      if (requestSent) {
        chatView.setVisibility(VISIBLE);
        selectedView.setVisibility(GONE);
        rootView.setSelected(true);
      } else {
        chatView.setVisibility(GONE);
        selectedView.setVisibility(VISIBLE);
        rootView.setSelected(item.isSelected());
      }
      // The tick icon's selected state follows the item even when the icon is hidden.
      selectedView.setSelected(item.isSelected());
      userAvatarView.bindUser(item, DensityUtil.dp2px(mContext, 4));
      nameView.setText(item.getNickname());
    }
  }
}
