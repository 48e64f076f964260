/*
 * Shows the user's group chats in a vertical list, with entries to create a group and to open
 * group recommendations. initContentViews binds the views, registers for events and asks the
 * presenter for the groups and the unread count; the presenter answers through the show callbacks.
 * Each group create, change, member change or removal event, each user info event and each
 * onResume calls refreshGroups. Tapping a group opens its conversation. Tapping recommendations
 * queries them and then opens either a recommendation list or, if there are no groups, an interest
 * picker built from tags.
 */
package vchat.faceme.message.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.innotech.deercommon.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.base.view.TitleBaseActivity;
import vchat.common.entity.response.RecommendGroup;
import vchat.common.entity.response.RecommendGroupResponse;
import vchat.common.entity.response.TagLabel;
import vchat.common.event.GroupChatInfoChangeEvent;
import vchat.common.event.GroupChatInfoCreateEvent;
import vchat.common.event.GroupChatInfoRemoveEvent;
import vchat.common.event.GroupChatMemberChangeEvent;
import vchat.common.event.UserInfoChangeEvent;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.common.widget.UnreadTextView;
import vchat.faceme.message.R;
import vchat.faceme.message.contract.GroupChatContract;
import vchat.faceme.message.presenter.GroupChatPresenter;
import vchat.faceme.message.view.adapter.GroupAdapter;

@Route(path = "/message/group_chat")
public class GroupChatActivity extends TitleBaseActivity<GroupChatPresenter> implements GroupChatContract.View  {

  @BindView(R.id.tv_my_group)
  TextView tvMyGroup;
  @BindView(R.id.my_group_recycler)
  RecyclerView myGroupRecycler;
  @BindView(R.id.unread_tv)
  UnreadTextView unreadTextView;
  /**
   * showGroupList refills this object in place instead of replacing it, because groupAdapter was
   * built over this same list.
   */
  private List<GroupChatInfo> groupChats = new ArrayList<>();
  private List<RecommendGroup> recommendGroups = new ArrayList<>();
  private GroupAdapter groupAdapter;

  /**
   * As a side effect, switches the status bar to light mode before returning the white color
   * resource.
   */
  @Override
  protected int getStatusBarColor() {
    StatusBarUtil.setLightMode(this);
    return R.color.common_white;
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_group_chat;
  }

  @Override
  public void initContentViews(Bundle savedInstanceState) {
    // Views must be bound before setupGroupRecycler and the presenter queries, because those use
    // myGroupRecycler and the views the callbacks update.
    ButterKnife.bind(this);
    EventBus.getDefault().register(this);

    getToolbar().setTitleText("Group Chat");
    setupGroupRecycler();

    presenter.queryGroups();
    presenter.queryUnreadCount();
  }


  @Override
  @Nullable
  protected GroupChatPresenter createPresenter() {
    return new GroupChatPresenter();
  }

  /**
   * Builds the adapter over groupChats itself, so later in-place edits followed by
   * notifyDataSetChanged appear without a new adapter.
   */
  private void setupGroupRecycler(){

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    myGroupRecycler.setLayoutManager(linearLayoutManager);
    groupAdapter = new GroupAdapter(groupChats);
    myGroupRecycler.setAdapter(groupAdapter);

    groupAdapter.setOnItemClickListener((adapter, view, position) -> onGroupItemClick(adapter,view,position));
  }

  /**
   * 点击某个群组
   * */
  private void onGroupItemClick(BaseQuickAdapter adapter, View view, final int position) {
    Postcard postcard = ARouter.getInstance().build("/message/groupconversation/detail");
    // position indexes groupChats, the same list the adapter shows. The group's IM id is the
    // conversation's target, which the group model keeps under getAvatar().
    postcard.withString("targetId",groupChats.get(position).getAvatar());
    postcard.navigation();
  }

  /**
   * The list is cast to ArrayList before it goes into the intent, so callers must pass an
   * ArrayList.
   */
  private void openInterestActivity(List<TagLabel> tags){
    Intent intent = InterestActivity.createIntent(this,(ArrayList<TagLabel>)tags);
    startActivity(intent);
  }

  /**
   * Create group opens the group option route with option 1. Recommend group requests
   * recommendations, reports the click, and then waits for showRecommendResult to decide where to
   * go.
   */
  @OnClick({ R.id.create_group,R.id.recommend_group })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.create_group:
        //创建群聊
        Postcard postcard = ARouter.getInstance().build("/contacts/group/chat/option");
        postcard.withInt("group_chat_option", 1);
        postcard.navigation();
        break;
      case R.id.recommend_group:
        presenter.queryRecommendGroups();
        presenter.reportRecommendClick();
        break;
    }
  }

  /**
   *
   * 返回群聊列表
   * */
  @Override
  public void showGroupList(List<GroupChatInfo> groups) {
    // A null list is ignored and the old rows stay. An empty list clears the rows and hides the
    // my-group label.
    if(groups != null){
      groupChats.clear();
      groupChats.addAll(groups);
      if(groups.isEmpty()){
        tvMyGroup.setVisibility(View.GONE);
      }
      else {
        tvMyGroup.setVisibility(View.VISIBLE);
      }
      groupAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 群聊推荐结果
   * null代表没有推荐
   * */
  @Override
  public void showRecommend(RecommendGroupResponse groupResponse) {
    // The recommend entry is visible only when both the response and its card_info are non-null;
    // in every other case it is hidden.
    if(groupResponse != null){
      if(groupResponse.card_info != null){
        findViewById(R.id.recommend_group).setVisibility(View.VISIBLE);
      }
      else {
        findViewById(R.id.recommend_group).setVisibility(View.GONE);
      }
    }
    else {
      findViewById(R.id.recommend_group).setVisibility(View.GONE);
    }
  }

  /**
   * 显示未读信息数
   * */
  @Override
  public void showUnreadCount(int count) {
    // The count comes from presenter.queryUnreadCount in initContentViews.
    unreadTextView.setNumber(count);
  }

  @Override
  public void showRecommendResult(RecommendGroupResponse groupResponse) {
    // Any non-null response hides the unread badge. Non-empty groups open GroupRecommendActivity;
    // otherwise non-empty tags open the interest screen. With neither, or with a null response,
    // nothing opens.
    if(groupResponse != null){
        unreadTextView.setVisibility(View.INVISIBLE);
        List<RecommendGroup> groups = groupResponse.groups;
        if(groups != null && !groups.isEmpty()){
          //进入推荐展示界面
          Intent intent = new Intent(this, GroupRecommendActivity.class);
          startActivity(intent);
        }
        else {
          List<TagLabel> tags = groupResponse.tags;
          if(tags != null && !tags.isEmpty()){
            openInterestActivity(groupResponse.tags);
          }
        }
    }
  }

  /**
   * This handler and the four below only reload the list through the presenter, so any of these
   * events gives the same refresh.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCreateEvent(GroupChatInfoCreateEvent event){
    presenter.refreshGroups();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(UserInfoChangeEvent event){
    presenter.refreshGroups();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(GroupChatMemberChangeEvent event){
    presenter.refreshGroups();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(GroupChatInfoChangeEvent event){
    presenter.refreshGroups();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(GroupChatInfoRemoveEvent event){
    presenter.refreshGroups();
  }


  /**
   * Unregisters before super.onDestroy, matching the registration in initContentViews.
   */
  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every return to this screen, so groups created or changed on other screens appear
    // here.
    presenter.refreshGroups();
  }

  /**
   * No loading indicator is shown for any presenter call, and hideLoading below does nothing
   * either.
   */
  @Override
  public void showLoading(ExecPresenter.Exec<?> exec) {

  }

  @Override
  public void hideLoading(ExecPresenter.Exec<?> exec) {

  }

}
