/*
 * Lets a subclass Activity serve as a drag-and-tap touch listener for its views. A down records
 * the raw touch point, and each move shifts the view by the finger's change since the last
 * accepted point. An up at exactly the down point counts as a click via performClick. Every event
 * is consumed by returning true.
 */
package vchat.video.view;

import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.HashMap;

import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundPresenter;

public abstract class BaseTouchableActivity<P extends ForegroundPresenter> extends ForegroundActivity<P> implements View.OnTouchListener {
    private int downRawX, downRawY;
    /**
     * Holds the last accepted point under the single key "view", so all views using this listener
     * share one entry.
     */
    private final HashMap<String, int[]> lastTouchPositions = new HashMap<>();

    @Override
    public boolean onTouch(View targetView, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                downRawX = rawX;
                downRawY = rawY;
                lastTouchPositions.put("view", new int[]{rawX, rawY});
                break;
            case MotionEvent.ACTION_UP:
                if ((int) event.getRawX() == downRawX && (int) event.getRawY() == downRawY) {
                    targetView.performClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int[] lastTouchPosition = lastTouchPositions.get("view");

                if (lastTouchPosition != null) {
                    int deltaX = (int) event.getRawX() - lastTouchPosition[0];
                    int deltaY = (int) event.getRawY() - lastTouchPosition[1];
                    int newX = (int) targetView.getX() + deltaX;
                    int newY = (int) targetView.getY() + deltaY;
                    // A move that would push any edge off screen is skipped without updating the
                    // last point, so the next move's delta is measured from the last accepted
                    // position.
                    if (newX < 0 || newY < 0 ||
                            (newX + targetView.getWidth()) > ScreenUtils.getScreenWidth() ||
                            (newY + targetView.getHeight()) > ScreenUtils.getScreenHeight()) {
                        break;
                    }
                    targetView.setX(newX);
                    targetView.setY(newY);
                    lastTouchPosition[0] = (int) event.getRawX();
                    lastTouchPosition[1] = (int) event.getRawY();
                    lastTouchPositions.put("view", lastTouchPosition);
                    targetView.getParent().requestLayout();
                }
                break;
        }
        return true;
    }
}
