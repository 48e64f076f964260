/*
 * Connects SearchTransmitActivity's annotated fields to the views of its layout and routes clicks
 * on send_container to onViewClick. The constructor looks up each view by id and fails with a
 * message naming the field if a view is missing or of the wrong type. unbind nulls every field and
 * removes the click listener, and may run only once; a second call throws.
 */
package vchat.contacts.search.transmit;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innotech.deercommon.ui.FaceToolbar;

import vchat.contacts.R;
import vchat.contacts.widget.ClearableEditText;

public class SearchTransmitActivity_ViewBinding implements Unbinder {
  private SearchTransmitActivity target;

  /**
   * Kept so unbind can detach the click listener even after the activity's field has been cleared.
   */
  private View sendContainerView;

  @UiThread
  public SearchTransmitActivity_ViewBinding(final SearchTransmitActivity target, View source) {
    this.target = target;

    View view;
    target.mFaceToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mFaceToolbar'", FaceToolbar.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearableEditText.class);
    target.searchContainer = Utils.findRequiredViewAsType(source, R.id.search_container, "field 'searchContainer'", ConstraintLayout.class);
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    target.rvSelected = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'rvSelected'", RecyclerView.class);
    // The view is fetched once and then cast, because the same view serves both the field and the
    // click handler.
    view = Utils.findRequiredView(source, R.id.send_container, "field 'sendContainer' and method 'onViewClick'");
    target.sendContainer = Utils.castView(view, R.id.send_container, "field 'sendContainer'", LinearLayout.class);
    sendContainerView = view;
    // The debouncing listener ignores a click that follows another one almost at once, which keeps
    // a double tap from calling onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.selectedContainer = Utils.findRequiredViewAsType(source, R.id.selected_container, "field 'selectedContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchTransmitActivity target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFaceToolbar = null;
    target.etSearch = null;
    target.searchContainer = null;
    target.rvSearch = null;
    target.rvSelected = null;
    target.sendContainer = null;
    target.selectedContainer = null;

    sendContainerView.setOnClickListener(null);
    sendContainerView = null;
  }
}
