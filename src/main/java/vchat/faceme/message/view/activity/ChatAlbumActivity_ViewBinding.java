/*
 * Connects the three view fields of ChatAlbumActivity to the views in its layout, and clears them
 * again. The constructor looks each one up by id in the source view through ButterKnife's
 * required-view helpers. These throw with a message naming the field when a view is missing or,
 * for the typed lookups, of the wrong class.
 */
package vchat.faceme.message.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vchat.faceme.message.R;

public class ChatAlbumActivity_ViewBinding implements Unbinder {
  private ChatAlbumActivity target;

  @UiThread
  public ChatAlbumActivity_ViewBinding(ChatAlbumActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_picture_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTxtView = Utils.findRequiredViewAsType(source, R.id.chat_picture_txt_num, "field 'mTxtView'", TextView.class);
    target.mNumView = Utils.findRequiredView(source, R.id.chat_picture_num_layout, "field 'mNumView'");
  }

  /**
   * Works only once: it drops the target reference first, so a second call throws
   * IllegalStateException. It then nulls the fields so the activity no longer holds the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChatAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTxtView = null;
    target.mNumView = null;
  }
}
