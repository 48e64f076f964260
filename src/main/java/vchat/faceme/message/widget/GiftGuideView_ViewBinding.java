/*
 * Looks up the gift list and its container on the source view and stores them in the GiftGuideView
 * fields. unbind nulls them and throws if called twice.
 */
package vchat.faceme.message.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vchat.faceme.message.R;

public class GiftGuideView_ViewBinding implements Unbinder {
  private GiftGuideView target;

  @UiThread
  public GiftGuideView_ViewBinding(final GiftGuideView target, final View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, and the message names the
    // field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCl = Utils.findRequiredViewAsType(source, R.id.cl_gift_view, "field 'mCl'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftGuideView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCl = null;
  }
}
