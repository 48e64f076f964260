/*
 * Wires the activity's ButterKnife-annotated fields to their views and routes clicks on three of
 * those views to onBtnClicked. The constructor looks up each view by id; a required view that is
 * missing or of the wrong type raises an exception before the screen is used. It keeps its own
 * references to the three clickable views so that unbind can remove their click listeners, and
 * unbind then clears every bound field on the activity.
 */
package vchat.group.chat.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vchat.contacts.R;

public class GChatOptionMemActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private GChatOptionMemActivity target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View createView;

  private View clearView;

  private View shareView;

  @UiThread
  public GChatOptionMemActivity_ViewBinding(final GChatOptionMemActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with a message naming the field if the id is absent from the
    // layout.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.group_chat_add_mem_search, "field 'mSearchView'", EditText.class);
    target.mContactView = Utils.findRequiredViewAsType(source, R.id.group_chat_add_mem_list, "field 'mContactView'", RecyclerView.class);
    target.mSelectView = Utils.findRequiredView(source, R.id.group_chat_add_mem_select_layout, "field 'mSelectView'");
    target.mSelectMemView = Utils.findRequiredViewAsType(source, R.id.group_chat_add_mem_mems, "field 'mSelectMemView'", RecyclerView.class);
    target.mNumView = Utils.findRequiredViewAsType(source, R.id.group_chat_add_mem_mems_num, "field 'mNumView'", TextView.class);
    // This one view is both stored in mCreateView and made to call onBtnClicked, which is why its
    // description names a field and a method.
    view = Utils.findRequiredView(source, R.id.group_chat_add_mem_chat, "field 'mCreateView' and method 'onBtnClicked'");
    target.mCreateView = Utils.castView(view, R.id.group_chat_add_mem_chat, "field 'mCreateView'", ImageView.class);
    createView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onBtnClicked; the same
    // pattern is repeated for the clear and share views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mClearView' and method 'onBtnClicked'");
    target.mClearView = view;
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClicked(clicked);
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.group_chat_option_empty_view, "field 'mEmptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_chat_option_share, "field 'mShareView' and method 'onBtnClicked'");
    target.mShareView = view;
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GChatOptionMemActivity target = this.target;
    // A second call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mContactView = null;
    target.mSelectView = null;
    target.mSelectMemView = null;
    target.mNumView = null;
    target.mCreateView = null;
    target.mClearView = null;
    target.mEmptyView = null;
    target.mShareView = null;

    // Detaching the listeners drops their references to the activity along with the view fields
    // cleared above.
    createView.setOnClickListener(null);
    createView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
