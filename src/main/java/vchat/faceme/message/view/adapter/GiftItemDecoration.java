/*
 * Adds the same spacing on every side of each gift item.
 */
package vchat.faceme.message.view.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GiftItemDecoration extends RecyclerView.ItemDecoration {

    int spacing = 0;

    public GiftItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Neighbouring items each add their own margin. For example, a spacing of 8 gives 16 px
        // between two items and 8 px at the outer edges.
        outRect.left = outRect.right = outRect.top = outRect.bottom = spacing;

    }

}
