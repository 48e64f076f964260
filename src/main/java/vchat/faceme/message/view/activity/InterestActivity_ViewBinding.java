/*
 * Binds an InterestActivity's flow layout and done button from a source view, and sends debounced
 * clicks on the button to the activity's onViewClicked. unbind() clears those fields and detaches
 * the listener, and it can run only once per binding.
 */
package vchat.faceme.message.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.internal.FlowLayout;

import vchat.faceme.message.R;

public class InterestActivity_ViewBinding implements Unbinder {
  private InterestActivity target;

  private View doneView;

  @UiThread
  public InterestActivity_ViewBinding(final InterestActivity target, View source) {
    this.target = target;

    View view;
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onViewClicked'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", TextView.class);
    // The button view is also kept here so that unbind can remove its click listener after
    // target.done has been set to null.
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InterestActivity target = this.target;
    // A second unbind finds target already null and throws, because the fields have already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowLayout = null;
    target.done = null;

    doneView.setOnClickListener(null);
    doneView = null;
  }
}
