/*
 * Enlarges the page nearest the centre of a ViewPager by up to about 20 percent and nudges it a
 * few pixels toward the centre; pages farther out are reset to normal size.
 */
package vchat.common.widget.main;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {

  @Override
  public void transformPage(View view, float offset) {
    if (offset >= -1 && offset <= 1) {

      // The scale falls linearly with distance from the centre: offset 0 gives about 1.2, offset
      // 0.5 gives 1.1, and offset ±1 gives 1.0. At offset exactly 0, neither branch below runs, so
      // translationX keeps its previous value.
      float scale = 1.0f + (1 - Math.abs(offset)) * 0.20000005f;
      view.setScaleX(scale);

      if (offset > 0) {
        view.setTranslationX(-scale * 2);
      } else if (offset < 0) {
        view.setTranslationX(scale * 2);
      }

      view.setScaleY(scale);
    } else {
      view.setScaleX(1);
      view.setScaleY(1);
    }

  }
}
