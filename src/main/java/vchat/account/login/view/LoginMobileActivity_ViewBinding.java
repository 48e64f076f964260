/*
 * Connects a LoginMobileActivity to its inflated layout. The constructor looks up six required
 * views by id and stores them in the activity's fields. Clicks on the clear icon and on the
 * district row go to the activity's single onViewClicked through debouncing listeners, and that
 * method tells them apart by id. unbind must run once after the constructor: it nulls the fields
 * and detaches both listeners.
 */
package vchat.account.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innotech.deercommon.ui.FaceToolbar;

import vchat.account.R;

public class LoginMobileActivity_ViewBinding implements Unbinder {
  private LoginMobileActivity target;

  private View cleanView;

  private View districtView;

  @UiThread
  public LoginMobileActivity_ViewBinding(final LoginMobileActivity target, View source) {
    this.target = target;

    View view;
    target.mEtMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobile'", EditText.class);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    target.mTvDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'mTvDistrict'", TextView.class);
    // The clear icon is fetched as a plain View because it is both a field and a click source;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.clean, "field 'clean' and method 'onViewClicked'");
    target.clean = Utils.castView(view, R.id.clean, "field 'clean'", ImageView.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mBottomView = Utils.findRequiredView(source, R.id.tv_next_layout, "field 'mBottomView'");
    target.faceToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'faceToolbar'", FaceToolbar.class);
    // The district row is bound only as a click source, so it has no activity field and is kept in
    // districtView for unbind.
    view = Utils.findRequiredView(source, R.id.ll_district, "method 'onViewClicked'");
    districtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginMobileActivity target = this.target;
    // Because target is cleared right after this check, a second unbind throws
    // IllegalStateException instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMobile = null;
    target.mTvNext = null;
    target.mTvDistrict = null;
    target.clean = null;
    target.mBottomView = null;
    target.faceToolbar = null;

    cleanView.setOnClickListener(null);
    cleanView = null;
    districtView.setOnClickListener(null);
    districtView = null;
  }
}
