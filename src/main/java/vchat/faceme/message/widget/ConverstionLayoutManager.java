/*
 * Makes scrollToPosition run a smooth scroller whose time per pixel is so small that the move ends
 * almost at once. The scroller stops with the target item's start edge on the start of the list
 * area.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class ConverstionLayoutManager extends LinearLayoutManager {

    Context context;


    public ConverstionLayoutManager(Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void scrollToPosition(int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(context) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The scroller's time per pixel is this constant divided by densityDpi. At
                        // 480 dpi that is about 2e-12 ms, so even a long distance takes no visible
                        // time.
                        float MILLISECONDS_PER_INCH = 0.000000001f;
                        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                    }


                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // Ignores snapPreference and returns the distance that moves the item's
                        // start onto boxStart. With the default vertical orientation, this pins
                        // the item to the top.
                        return (boxStart - viewStart);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
