/*
 * Caps the pager's width at the screen width minus eight page margins. The display metrics are
 * read once in the constructor so that onMeasure can use them.
 */
package vchat.common.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.viewpager.widget.ViewPager;

/**
 * Speciallized ViewPager implementation.
 */

public class GalleryViewPager extends ViewPager {

  private DisplayMetrics displayMetrics;

  public GalleryViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadDisplayMetrics();
  }

  private void loadDisplayMetrics() {
    displayMetrics = getContext().getResources().getDisplayMetrics();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The result is an AT_MOST limit, not an exact width. For example, on a 1080 px screen with a
    // 20 px page margin the pager may be at most 920 px wide. The height spec is passed on
    // unchanged.
    int width = MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels - getPageMargin() * 8,
                                            MeasureSpec.AT_MOST);
    super.onMeasure(width, heightMeasureSpec);
  }
}
