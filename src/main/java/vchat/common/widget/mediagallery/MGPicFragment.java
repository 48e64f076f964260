/*
 * Gallery page for a single picture. In preview mode it shows a thumbnail whose taps report the
 * page position to the callback, but only after the image has loaded. In full mode it shows the
 * same image in a photo view, and a tap there closes the hosting activity. The mode and media come
 * from the base class's initViews, so super.initViews runs first.
 */
package vchat.common.widget.mediagallery;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.innotech.deercommon.basemvp.BasePresenter;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.imageloader.LoadingPhotoView;
import com.kevin.core.imageloader.OnImageLoadedListener;
import com.kevin.core.imageloader.internal.photoview.OnViewTapListener;

import vchat.common.R;

public class MGPicFragment extends BaseMgFragment {
  FaceImageView thumbnailView;
  LoadingPhotoView photoView;
  /**
   * Set by the load listener and checked on click, so taps made before or after a failed load are
   * ignored.
   */
  boolean thumbnailLoaded = false;

  @Override protected BasePresenter createPresenter() {
    return null;
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_mg_pic;
  }

  @Override protected void initViews(View view) {
    super.initViews(view);
    thumbnailView = view.findViewById(R.id.face_image_view);
    photoView = view.findViewById(R.id.face_photo_view);

    // Only one of the two views is made visible, depending on the mode read from the arguments.
    if (previewMode) {
      thumbnailView.setVisibility(View.VISIBLE);
      // A light grey placeholder fills the thumbnail until the image arrives.
      thumbnailView.setPlaceholderDrawable(new ColorDrawable(0xFFF5F5F5));
      thumbnailView.setOnImageLoadedListener(new OnImageLoadedListener() {
        @Override public void onImageLoaded(int width, int height) {
          thumbnailLoaded = true;
        }

        @Override public void onImageLoadFailed(Throwable e) {
          // A failed load resets the flag, so a thumbnail that failed to load cannot be tapped.
          thumbnailLoaded = false;
        }
      });
      thumbnailView.loadImage(mediaInfo.getThumbnail());
      thumbnailView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (thumbnailLoaded) {
            if (callback != null) {
              callback.onMediaClick(position);
            }
          }
        }
      });
    } else {
      photoView.setVisibility(View.VISIBLE);
      // Full mode loads the thumbnail URL too, not a separate full-size source.
      photoView.loadImage(mediaInfo.getThumbnail());

      // The tap listener is set on the inner photo view, since that view receives the taps.
      // getActivity is null-checked because the fragment may already be detached.
      photoView.getPhotoView().setOnViewTapListener(new OnViewTapListener() {
        @Override public void onViewTap(View view, float x, float y) {
          Activity activity = getActivity();
          if (activity != null) {
            activity.finish();
          }
        }
      });
    }
  }
}
