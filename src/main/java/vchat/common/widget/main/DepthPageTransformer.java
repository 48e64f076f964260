/*
 * Fades out and vertically shrinks ViewPager pages as they move away from the centre. The centred
 * page is shown at full height and opacity, and pages beyond one page width away stay at 80
 * percent height and half opacity.
 */
package vchat.common.widget.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DepthPageTransformer implements ViewPager.PageTransformer {
  private static final float MIN_SCALE = 0.8f;
  private static final float MIN_ALPHA = 0.5f;

  @Override
  @SuppressLint("NewApi")
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void transformPage(View view, float position) {
    if (position < -1) {
      view.setScaleY(MIN_SCALE);
      view.setAlpha(MIN_ALPHA);
    } else if (position == 0) {
      view.setScaleY(1f);
      view.setAlpha(1f);
    } else if (position <= 1) {
      // Both values interpolate linearly between the minimum and 1. For example, position 0.5
      // gives scaleY 0.9 and alpha 0.75, and position ±1 gives exactly the minimums. Width is
      // never changed.
      float scaleY = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
      float alpha = MIN_ALPHA + (1 - Math.abs(position)) * (1 - MIN_ALPHA);

      view.setScaleY(scaleY);
      view.setAlpha(alpha);
    } else {
      view.setScaleY(MIN_SCALE);
      view.setAlpha(MIN_ALPHA);
    }
  }
}
