/*
 * RecyclerView that, while a finger moves over it, reports its scroll offset and whether the list
 * is at its top to a ScrollListener, then lets normal scrolling proceed.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ContactsRecyclerView extends RecyclerView {

    private ScrollListener scrollListener;

    public ContactsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollListener != null) {
                    // Assumes a LinearLayoutManager; any other manager throws ClassCastException
                    // here, but only once a listener is set.
                    int pos = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    scrollListener.onScrolled(getScrollY());
                    // The list counts as at top when there are no children or item 0 is fully
                    // visible; a result of NO_POSITION counts as not at top.
                    if (getChildAt(0) == null || pos == 0) {
                        event.getRawY();
                        scrollListener.onTopStateChanged(true);
                    } else {
                        scrollListener.onTopStateChanged(false);
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        boolean handle = super.onTouchEvent(event);
        // Clears any disallow-intercept request made during super's handling, so ancestors may
        // still intercept the following events.
        requestDisallowInterceptTouchEvent(false);
        return handle;
    }


    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
