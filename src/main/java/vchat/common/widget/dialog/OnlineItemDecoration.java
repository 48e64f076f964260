/*
 * Gives every RecyclerView item the same top and bottom offset, so two neighbouring items end up 2
 * × spacing apart while the side offsets stay 0.
 */
package vchat.common.widget.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class OnlineItemDecoration extends RecyclerView.ItemDecoration {

    int spacing = 0;

    public OnlineItemDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        outRect.top = spacing;
        outRect.bottom = spacing;

    }

}
