/*
 * Binds five child views of a group row into the fields of a ViewHolderGroup, and clears them
 * again. The constructor looks up each view by id and expected type and stores it in the target.
 * unbind nulls the same fields and may run only once per binding.
 */
package vchat.contacts.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kevin.core.imageloader.FaceImageView;

import vchat.contacts.R;

public final class ViewHolderGroup_ViewBinding implements Unbinder {
  private ViewHolderGroup target;

  @UiThread
  public ViewHolderGroup_ViewBinding(ViewHolderGroup target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // field name is used in that error.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", FaceImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", AppCompatImageView.class);
    target.containerContact = Utils.findRequiredViewAsType(source, R.id.container_contact, "field 'containerContact'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ViewHolderGroup target = this.target;
    // The first call set target to null, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvRemark = null;
    target.ivSelect = null;
    target.containerContact = null;
  }
}
