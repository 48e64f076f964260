/*
 * Spaces out grid and list items. Each item gets horizontal offsets from its span index, a top
 * offset, and a bottom offset only on the last row. For a GridLayoutManager it counts the last
 * row's items when position 0 is laid out or the item count changes. It caches that count in
 * mBottomItemCount and mItemCount and posts a refresh so offsets already given are recalculated.
 */
package vchat.video.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    /**
     * Integer share of space per column; any remainder of space / spanCount is dropped.
     */
    private int mSpace;
    private int spanCount, mItemCount, mBottomItemCount;

    /**
     * space is the gap at the grid's edges and between columns; each column gives its share of
     * the gaps between them, space / spanCount, to each side.
     */
    public SpacesItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
        this.mSpace = space / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // This local shadows the field; comparing the two detects a changed item count.
        int mItemCount = state.getItemCount();
        int childAdapterPosition = lp.getViewLayoutPosition();
        int realSpanCount = 0;
        int mSpanIndex = 0;
        if (lp instanceof GridLayoutManager.LayoutParams) {
            realSpanCount = ((GridLayoutManager.LayoutParams) lp).getSpanSize();
            mSpanIndex = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();

            if (childAdapterPosition == 0 || this.mItemCount != mItemCount) {

                if (spanCount > 1) {
                    int bottomLineCount = 0;
                    // Scans the last spanCount positions and restarts at 1 on each span index 0,
                    // ending with the size of the final row. For example, 7 items in 3 spans give
                    // span indexes 1, 2, 0 for positions 4 to 6, so the count is 1.
                    for (int i = mItemCount - spanCount; i < mItemCount; i++) {
                        if (((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup()
                            .getSpanIndex(i, spanCount) == 0) {
                            bottomLineCount = 1;
                        } else {
                            bottomLineCount++;
                        }
                    }
                    mBottomItemCount = bottomLineCount;
                    if (this.mItemCount != mItemCount) {
                        this.mItemCount = mItemCount;
                        if (childAdapterPosition != 0) {
                            // Posted because RecyclerView refuses to invalidate item decorations
                            // during layout.
                            parent.post(new Runnable() {
                                @Override
                                public void run() {
                                    parent.invalidateItemDecorations();
                                }
                            });
                        }
                    }
                }
            }
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
            realSpanCount = slp.isFullSpan() ? spanCount : 1;
            mSpanIndex = slp.getSpanIndex();
        } else {
            realSpanCount = 1;
        }
        if (realSpanCount < 1 || mSpanIndex < 0 || realSpanCount > spanCount) {
            return;
        }
        // With spanCount 3, space 30 and mSpace 10, columns 0, 1 and 2 get left/right offsets of
        // 30/10, 20/20 and 10/30. That makes every gap between columns and both edges 30px.
        int left = space - mSpanIndex * mSpace;
        int right = (mSpanIndex + realSpanCount - 1) * mSpace + mSpace;
        outRect.left = left;
        outRect.right = right;
        // In a single column only the final item gets bottom space.
        if (spanCount == 1 && childAdapterPosition == mItemCount - 1) {
            outRect.bottom = space;
        } else if (childAdapterPosition >= mItemCount - mBottomItemCount //底部行的条件
            && childAdapterPosition < mItemCount) {
            outRect.bottom = space;
        }
        outRect.top = space;
    }


}
