/*
 * Keeps a ScrollView pinned to the bottom: after each layout pass it smoothly scrolls so that the
 * end of its single child is visible.
 */
package vchat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollBottomView extends ScrollView {

    public ScrollBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //布局发生改变，直接到底部
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Overflow of the child past the viewport, for example a 1200 px child in an 800 px
            // view gives 400.
            int dis = child.getMeasuredHeight() - getMeasuredHeight();
            if (dis > 0) {
                //有需要滑动的高度
                smoothScrollTo(0, dis);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
