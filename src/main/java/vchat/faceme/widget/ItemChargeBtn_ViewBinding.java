/*
 * Assigns ItemChargeBtn's image and text fields from the given source view, and clears both in
 * unbind. The target is nulled on the first unbind, so calling unbind twice throws
 * IllegalStateException.
 */
package vchat.faceme.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kevin.core.imageloader.FaceImageView;

import vchat.faceme.R;

public class ItemChargeBtn_ViewBinding implements Unbinder {
  private ItemChargeBtn target;

  @UiThread
  public ItemChargeBtn_ViewBinding(ItemChargeBtn target, View source) {
    this.target = target;

    // Uses R ids where the widget's annotations use R2. Each lookup throws if the view is absent
    // or has the wrong type.
    target.faceImageView = Utils.findRequiredViewAsType(source, R.id.firstpay_gif, "field 'faceImageView'", FaceImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemChargeBtn target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field references are dropped; the views stay in the layout.
    target.faceImageView = null;
    target.time = null;
  }
}
