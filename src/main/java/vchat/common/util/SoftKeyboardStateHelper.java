/*
 * Detects the soft keyboard opening and closing by reading the visible window height of a root
 * view on every global layout pass. A drop of more than 200 pixels reports "opened", with the drop
 * as the keyboard height. A rise of more than 200 pixels reports "closed". Listeners are notified
 * in the order they were added.
 */
package vchat.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

  private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
  private final View                            rootView;
  /**
   * Zero until the first layout pass records a baseline.
   */
  private int previousHeight;

  public SoftKeyboardStateHelper(View activityRootView) {
    this(activityRootView, false);
  }

  /**
   * Registration happens in the constructor, so layout callbacks can arrive before any listener
   * has been added.
   */
  public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
    rootView = activityRootView;
    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  public void addListener(SoftKeyboardStateListener listener) {
    listeners.add(listener);
  }

  @Override
  public void onGlobalLayout() {
    final Rect r = new Rect();
    rootView.getWindowVisibleDisplayFrame(r);
    final int height = r.height();
    // Example: with a baseline of 1800, a height of 1000 reports opened with 800, and a return to
    // 1800 reports closed. A change of 200 or less, such as 1800 to 1700, notifies nothing but
    // still becomes the new baseline.
    if (previousHeight != 0) {
      if (previousHeight != height) {
        if (previousHeight - height > 200) {
          notifyOpened(previousHeight - height);
          previousHeight = height;
        } else if (height - previousHeight > 200) {
          notifyClosed();
          previousHeight = height;
        }
        previousHeight = height;
      }
    } else {
      previousHeight = height;
    }
  }

  private void notifyOpened(int height) {
    for (SoftKeyboardStateListener listener : listeners) {
      if (listener != null) {
        listener.onSoftKeyboardOpened(height);
      }
    }
  }

  private void notifyClosed() {
    for (SoftKeyboardStateListener listener : listeners) {
      if (listener != null) {
        listener.onSoftKeyboardClosed();
      }
    }
  }

  public interface SoftKeyboardStateListener {

    void onSoftKeyboardOpened(int keyboardHeightInPx);

    void onSoftKeyboardClosed();
  }
}
