/*
 * RecyclerView that never fades its bottom edge, while the top, left and right edges keep
 * RecyclerView's own fade strength.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FadeRecycleView extends RecyclerView {

    public FadeRecycleView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeRecycleView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected float getBottomFadingEdgeStrength() {
        // Zero strength means no bottom fade is drawn even when vertical fading edges are enabled,
        // so content at the bottom stays fully opaque.
        return 0;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return super.getLeftFadingEdgeStrength();
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return super.getRightFadingEdgeStrength();
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }
}
