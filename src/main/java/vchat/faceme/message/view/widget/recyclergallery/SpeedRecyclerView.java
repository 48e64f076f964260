/*
 * A RecyclerView that caps fling speed at 8000 in each direction before the standard fling runs.
 */
package vchat.faceme.message.view.widget.recyclergallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Keeps the sign and caps the size, one axis at a time: 12000 becomes 8000, -9500 becomes
     * -8000, and 3000 and 0 pass through unchanged.
     */
    private int clampFling(int velocity) {
        int thresholdVelocity = 8000;
        velocity = velocity > 0 ? Math.min(velocity, thresholdVelocity) : Math.max(velocity, -thresholdVelocity);
        return velocity;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(clampFling(velocityX), clampFling(velocityY));
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
