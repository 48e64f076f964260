/*
 * Adds a fixed gap below each RecyclerView item and leaves the other three sides at zero.
 */
package vchat.common.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private int padding;

    public SimplePaddingDecoration(Context context, int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The superclass call resets outRect to zero, so only the bottom offset ends up non-zero.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = this.padding;
    }
}
