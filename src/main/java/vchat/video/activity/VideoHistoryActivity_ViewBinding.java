/*
 * Binds the activity's annotated view fields. The constructor looks up each id in source and
 * assigns the result to the matching field, and unbind sets those fields back to null. Unbinding
 * can happen only once.
 */
package vchat.video.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mmin18.widget.RealtimeBlurView;

import vchat.common.widget.ContactTitleBar;
import vchat.video.R;

public class VideoHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private VideoHistoryActivity target;

  @UiThread
  public VideoHistoryActivity_ViewBinding(VideoHistoryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type. The quoted field
    // name identifies the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ContactTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'noDataView'", LinearLayout.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'blurView'", RealtimeBlurView.class);
    target.vipVisible = Utils.findRequiredViewAsType(source, R.id.vip_visible, "field 'vipVisible'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoHistoryActivity target = this.target;
    // A second unbind call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the object is marked unbound first.
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.noDataView = null;
    target.blurView = null;
    target.vipVisible = null;
  }
}
