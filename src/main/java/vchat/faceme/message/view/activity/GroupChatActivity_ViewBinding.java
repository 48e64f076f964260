/*
 * Fills GroupChatActivity's three view fields from a source view and sends clicks on the
 * create-group and recommend-group views to onViewClicked; unbind undoes both.
 */
package vchat.faceme.message.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vchat.common.widget.UnreadTextView;
import vchat.faceme.message.R;

public class GroupChatActivity_ViewBinding implements Unbinder {
  private GroupChatActivity target;

  private View createGroupView;

  private View recommendGroupView;

  @UiThread
  public GroupChatActivity_ViewBinding(final GroupChatActivity target, View source) {
    this.target = target;

    View view;
    target.tvMyGroup = Utils.findRequiredViewAsType(source, R.id.tv_my_group, "field 'tvMyGroup'", TextView.class);
    target.myGroupRecycler = Utils.findRequiredViewAsType(source, R.id.my_group_recycler, "field 'myGroupRecycler'", RecyclerView.class);
    target.unreadTextView = Utils.findRequiredViewAsType(source, R.id.unread_tv, "field 'unreadTextView'", UnreadTextView.class);
    view = Utils.findRequiredView(source, R.id.create_group, "method 'onViewClicked'");
    createGroupView = view;
    // DebouncingOnClickListener drops clicks that arrive straight after an accepted one, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recommend_group, "method 'onViewClicked'");
    recommendGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMyGroup = null;
    target.myGroupRecycler = null;
    target.unreadTextView = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    createGroupView.setOnClickListener(null);
    createGroupView = null;
    recommendGroupView.setOnClickListener(null);
    recommendGroupView = null;
  }
}
