/*
 * Adds offset pixels of space above and to the right of every item, leaving left and bottom at
 * zero; the offset is fixed at construction.
 */
package vchat.faceme.message.view.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class UserItemDecoration extends RecyclerView.ItemDecoration {
    int offset = 0;
    public UserItemDecoration(int offset){
        this.offset = offset;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = offset;
        outRect.right = offset;

    }



}
