/*
 * Binds FillSignatureActivity's progress bar, toolbar, signature field, counter and next button by
 * id, and routes clicks on next through a debouncing listener to onViewClicked. unbind detaches
 * that listener and nulls each field; a second call throws IllegalStateException because target is
 * already null.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innotech.deercommon.ui.FaceToolbar;

import vchat.account.R;

public class FillSignatureActivity_ViewBinding implements Unbinder {
  private FillSignatureActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View nextView;

  @UiThread
  public FillSignatureActivity_ViewBinding(final FillSignatureActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", FaceToolbar.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", EditText.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no View, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FillSignatureActivity target = this.target;
    // Detects a repeat unbind through the target already being null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.toolbar = null;
    target.signature = null;
    target.number = null;
    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
