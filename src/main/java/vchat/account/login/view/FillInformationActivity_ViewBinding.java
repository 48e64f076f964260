/*
 * Binds FillInformationActivity's views by id and sends clicks on the avatar, clear and next views
 * to onViewClicked through debouncing listeners. The constructor fills the activity's fields from
 * the source hierarchy, and Utils' required lookups fail if an id is missing or has another type.
 * The three clickable views are kept so that unbind can detach their listeners. unbind nulls the
 * target and each bound field, so a second call throws IllegalStateException.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innotech.deercommon.ui.FaceToolbar;
import com.kevin.core.imageloader.FaceImageView;

import vchat.account.R;

public class FillInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeat unbind call is detected.
   */
  private FillInformationActivity target;

  /**
   * Clickable views are kept only so unbind can remove their listeners after the activity's fields
   * are cleared.
   */
  private View avatarView;

  private View clearView;

  private View nextView;

  @UiThread
  public FillInformationActivity_ViewBinding(final FillInformationActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fill_information_toolbar, "field 'toolbar'", FaceToolbar.class);
    // The avatar is looked up once as a plain View for its listener and then cast for the field;
    // the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onViewClicked'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", FaceImageView.class);
    avatarView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before forwarding the view to
    // onViewClicked, which tells the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_camera_mask = Utils.findRequiredViewAsType(source, R.id.iv_camera_mask, "field 'iv_camera_mask'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onViewClicked'");
    target.iv_clear = Utils.castView(view, R.id.iv_clear, "field 'iv_clear'", AppCompatImageView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.name, "field 'mEtNickname'", EditText.class);
    target.mEditTextLayout = Utils.findRequiredViewAsType(source, R.id.edittext_layout, "field 'mEditTextLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FillInformationActivity target = this.target;
    // Guards against a second unbind, which would otherwise act on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.toolbar = null;
    target.avatar = null;
    target.iv_camera_mask = null;
    target.iv_clear = null;
    target.next = null;
    target.mEtNickname = null;
    target.mEditTextLayout = null;

    // Detaching the listeners drops their references to the activity, so the kept views no longer
    // reach it.
    avatarView.setOnClickListener(null);
    avatarView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
