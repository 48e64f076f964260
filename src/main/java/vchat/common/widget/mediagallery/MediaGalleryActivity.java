/*
 * Full-screen gallery that receives a media list and a start index through its intent. It passes
 * them to the gallery view in non-preview mode and opens the view at that index.
 */
package vchat.common.widget.mediagallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import vchat.common.R;
import vchat.common.entity.MediaGalleryInfo;
import vchat.common.mvp.ForegroundActivity;

public class MediaGalleryActivity extends ForegroundActivity {
  MediaGalleryView galleryView;
  ArrayList<MediaGalleryInfo> mediaList;
  int position = 0;
  /**
   * Puts the list and index into the intent under the keys that initData reads back.
   */
  public static void start(Context context, ArrayList<MediaGalleryInfo> medias, int position) {
    Intent intent = new Intent(context, MediaGalleryActivity.class);
    intent.putParcelableArrayListExtra("media_gallery_info", medias);
    intent.putExtra("key_position", position);
    context.startActivity(intent);
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_mediagallery;
  }

  @Override protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    mediaList = getIntent().getParcelableArrayListExtra("media_gallery_info");
    // If no index was passed, the gallery opens at the first item.
    position = getIntent().getIntExtra("key_position", 0);

    galleryView = findViewById(R.id.mediagallery);
    // Non-preview mode makes the pages show the full photo viewer or the playable video rather
    // than thumbnails.
    galleryView.setIsPreviewMode(false);
    galleryView.setData(mediaList, getSupportFragmentManager());
    galleryView.setCurrentItem(position);
  }

  @Override protected int getStatusBarColor() {
    return R.color.black;
  }

  @Override protected boolean isLightStatusBar() {
    return false;
  }
}
