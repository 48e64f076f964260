/*
 * Drags that begin within 20 dp of the left edge are intercepted and slide the view. On a 1080 px
 * wide view, lifting the finger more than 360 px right of where it went down closes it, while a
 * cancel or a shorter drag snaps it back.
 */
package me.yokeyword.fragmentation_swipeback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for Fragmentation's SwipeBackFragment (not served): a fragment whose view, once
 * attached with attachToSwipeBack, follows a drag from its left edge and closes the fragment
 * (or its activity, when it is not on a back stack) when dragged past a third of its width.
 */
public class SwipeBackFragment extends Fragment {

    public View attachToSwipeBack(View view) {
        if (view == null) {
            return null;
        }
        SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        layout.addView(view);
        return layout;
    }

    private void close() {
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private class SwipeBackLayout extends FrameLayout {
        private final float edge;
        private float downX = -1;

        SwipeBackLayout(Context context) {
            super(context);
            edge = 20 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX() <= edge ? event.getX() : -1;
            }
            return downX >= 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getX() > downX;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (downX < 0 || getChildCount() == 0) {
                return false;
            }
            View child = getChildAt(0);
            float dx = Math.max(0, event.getX() - downX);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    child.setTranslationX(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downX = -1;
                    child.setTranslationX(0);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                        close();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
