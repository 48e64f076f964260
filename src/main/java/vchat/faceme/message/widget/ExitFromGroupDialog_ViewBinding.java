/*
 * Binds the dialog's leave view into its field and sends taps on the cancel view to onViewClicked.
 * unbind clears both and may run only once.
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

public class ExitFromGroupDialog_ViewBinding implements Unbinder {
  private ExitFromGroupDialog target;

  private View cancelView;

  @UiThread
  public ExitFromGroupDialog_ViewBinding(final ExitFromGroupDialog target, final View source) {
    this.target = target;

    target.leave = Utils.findRequiredViewAsType(source, R.id.leave, "field 'leave'", TextView.class);

    View view;
    // This lookup throws if the view is missing, and the message names the method it was meant
    // for.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExitFromGroupDialog target = this.target;
    // Guards against a second unbind, which would otherwise touch a target that has already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leave = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
