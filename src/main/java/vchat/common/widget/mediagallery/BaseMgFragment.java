/*
 * Shared base for the gallery page fragments. It reads the media item and display mode from the
 * fragment arguments, and holds the page index and the click callback that subclasses report
 * preview taps to.
 */
package vchat.common.widget.mediagallery;

import android.os.Bundle;
import android.view.View;

import com.innotech.deercommon.basemvp.BasePresenter;

import vchat.common.entity.MediaGalleryInfo;
import vchat.common.mvp.ForegroundFragment;

public abstract class BaseMgFragment extends ForegroundFragment {
  /**
   * Filled in initViews from the "media_gallery_info" argument, so subclasses must call
   * super.initViews before they use it.
   */
  MediaGalleryInfo mediaInfo;
  /**
   * True shows the small preview that forwards taps to the callback. False shows the full viewer.
   */
  boolean previewMode = true;
  IBaseMg callback = null;
  /**
   * The index passed to onMediaClick. It must be set through setPosition, and it stays 0
   * otherwise.
   */
  int position = 0;

  public interface IBaseMg {
    boolean onMediaClick(int index);
  }

  @Override
  protected void initViews(View view) {
    Bundle args = getArguments();
    // The arguments bundle must be set before the view is created. If "key_mode" is missing,
    // getBoolean returns false and the page opens in full mode.
    mediaInfo = args.getParcelable("media_gallery_info");
    previewMode =args.getBoolean("key_mode");
  }

  @Override
  protected BasePresenter createPresenter() {
    return null;
  }

  public void setCallback(IBaseMg callback) {
    this.callback = callback;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
