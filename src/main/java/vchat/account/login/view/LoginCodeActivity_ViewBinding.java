/*
 * Connects a LoginCodeActivity to its inflated layout. The constructor looks up five required
 * views by id and stores them in the activity's fields. It also sends clicks on the resend row to
 * the activity's onViewClicked through a debouncing listener. unbind must run once after the
 * constructor: it nulls those fields and detaches the listener.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innotech.deercommon.ui.FaceToolbar;

import vchat.account.R;
import vchat.common.widget.IdentifyingCodeView;

public class LoginCodeActivity_ViewBinding implements Unbinder {
  private LoginCodeActivity target;

  private View resendView;

  @UiThread
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mIcv = Utils.findRequiredViewAsType(source, R.id.icv, "field 'mIcv'", IdentifyingCodeView.class);
    target.mTvResend = Utils.findRequiredViewAsType(source, R.id.tv_resend, "field 'mTvResend'", TextView.class);
    // The resend row is fetched as a plain View because it is both a field and a click source;
    // castView then checks that it is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_resend, "field 'mLlResend' and method 'onViewClicked'");
    target.mLlResend = Utils.castView(view, R.id.ll_resend, "field 'mLlResend'", LinearLayout.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.sentMobile = Utils.findRequiredViewAsType(source, R.id.sent_mobile, "field 'sentMobile'", TextView.class);
    target.faceToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'faceToolbar'", FaceToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCodeActivity target = this.target;
    // Because target is cleared right after this check, a second unbind call fails here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcv = null;
    target.mTvResend = null;
    target.mLlResend = null;
    target.sentMobile = null;
    target.faceToolbar = null;

    // resendView is kept separately so the listener can still be removed once the activity's
    // fields are nulled.
    resendView.setOnClickListener(null);
    resendView = null;
  }
}
