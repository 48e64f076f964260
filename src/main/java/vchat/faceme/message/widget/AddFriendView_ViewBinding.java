/*
 * Binds AddFriendView's two text views from its inflated layout and routes button clicks to
 * onViewClicked; unbind undoes each of these steps.
 */
package vchat.faceme.message.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vchat.faceme.message.R;

public class AddFriendView_ViewBinding implements Unbinder {
  private AddFriendView target;

  private View clickView;

  @UiThread
  public AddFriendView_ViewBinding(final AddFriendView target, View source) {
    this.target = target;

    View view;
    target.tvAddfriendDesc = Utils.findRequiredViewAsType(source, R.id.tv_addfriend_desc, "field 'tvAddfriendDesc'", TextView.class);
    // One lookup serves both the field and the click listener, and the button view is kept so
    // unbind can detach that listener.
    view = Utils.findRequiredView(source, R.id.btn_addfriend, "field 'btnAddfriend' and method 'onViewClicked'");
    target.btnAddfriend = Utils.castView(view, R.id.btn_addfriend, "field 'btnAddfriend'", TextView.class);
    clickView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendView target = this.target;
    // A second unbind call throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddfriendDesc = null;
    target.btnAddfriend = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
