/*
 * Frame layout that takes every touch gesture for itself, so its children never receive touches.
 * Only the framework's own onTouchEvent and click handling of this layout respond.
 */
package vchat.common.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyFrameLayout extends FrameLayout {

  public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // Keeps every touch event away from the children.
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Returning true for every event, including the first ACTION_DOWN, sends the whole gesture to
    // this layout's onTouchEvent.
    return true;
  }
}
