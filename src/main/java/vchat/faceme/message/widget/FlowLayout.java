/*
 * Lays children out left to right and starts a new row when the next child, with its horizontal
 * margins, would pass the width inside the padding. onMeasure runs this wrap to find the widest
 * row and the sum of the row heights, which give its own size. onLayout repeats the same wrap on
 * the final width, rebuilds the row lists held in the fields, and places each row under the
 * previous one. Both passes must apply the same wrap rule, or the rows laid out will not match the
 * measured size.
 */
package vchat.faceme.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * 记录所有的行
     */
    private List<List<View>> lines = new ArrayList<>();

    /**
     * 记录所有行的高度
     */
    private List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children inflated from XML get MarginLayoutParams, which the casts in onMeasure and onLayout
     * rely on.
     */
    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 计算宽高
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 父 view 期望的大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 自身的大小
        int width = 0;
        // Holds the widest row and the summed row heights. These, plus padding, are used for any
        // dimension whose mode is not EXACTLY, including AT_MOST, where the result is not limited
        // to the given size.
        int height = 0;

        // 记录每行的宽高
        int lineWidth = 0;
        // Example: 300 px available and three children each 120 wide with margins. The first two
        // give lineWidth 240; the third makes 360 > 300, so row one closes at width 240 and the
        // third child starts row two.
        int lineHeight = 0;

        // 获取到所有子 View 的个数
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            // A child wider than the whole space still takes the wrap branch at lineWidth 0. That
            // branch adds a zero height, so the child simply sits alone in its row.
            View childAt = getChildAt(i);

            // 测量子View的宽高
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);

            // 得到LayoutParams
            MarginLayoutParams lp = (MarginLayoutParams) childAt.getLayoutParams();

            // 子View及margin占据的宽度
            int childWidth = childAt.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            // 子View及margin占据的高度
            int childHeight = childAt.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // 换行操作
            // 当前的子View及margin占据的宽度加上已有的宽度大于当前view可用的空间时就换行
            if ((lineWidth + childWidth) > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                // 记录出现过的lineWidth的最大值
                width = Math.max(width, lineWidth);
                // 已经换行了需要重置下这个值为当前子View占据的宽度
                lineWidth = childWidth;
                // 将之前的高度叠加到总高度中
                height += lineHeight;
                // 同样设置当前高度为 childHeight
                lineHeight = childHeight;
            } else {
                // 如果还没有超过行宽则与已有的宽高累加
                lineWidth += childWidth;
                // 保留当前行的最大高度
                lineHeight = Math.max(lineHeight, childHeight);
            }

            if (i == cCount - 1) {
                // 如果是最后一个还需要将最后一行的 lineWidth 和 lineHeight 参与累加操作
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // 实际上ViewGroup需要自己设置好宽高。因为当宽度写的为wrap_content的时候，
        // 实际上的宽度会变成 match_parent，导致显示异常
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    /**
     * 经过onMeasure，当前的FlowLayout及子View的大小已经ok了，这里接下来确定子View的位置
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // 清掉所有的行
        lines.clear();
        // The row lists are fields and onLayout can run many times. Without clearing them, rows
        // from earlier passes would be placed again.
        lineHeights.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        // 当前行的View列表
        List<View> lineViews = new ArrayList<>();

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View childAt = getChildAt(i);
            // When the very first child is wider than the space, an empty row of height 0 is
            // stored ahead of it. That row places nothing and moves top by zero.
            MarginLayoutParams lp = (MarginLayoutParams) childAt.getLayoutParams();

            // 子View占的宽度
            int childWidth = childAt.getMeasuredWidth();
            // 子View占的高度
            int childHeight = childAt.getMeasuredHeight();

            // 已有宽度加上子View的宽度大于当前父 View 的宽度
            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin > width - getPaddingRight() - getPaddingLeft()) {
                // 记录当前行的高度
                lineHeights.add(lineHeight);
                // 记录当前行的View
                lines.add(lineViews);

                // 新行的高度先取当前子View的高度及上下 margin
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;

                // 换行后已有宽度重置
                lineWidth = 0;
                // 创建一个新的行缓存器
                lineViews = new ArrayList<>();
            }

            // 超过行宽的情况单独处理完毕将，接下来处理正常情况下的逻辑
            // 当前行的子View宽度累加上当前子View的宽度和margin
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            // 当前行的高度取最大值
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);

            // GONE children are still added here and counted toward row width and height above;
            // they are only skipped when placing.
            lineViews.add(childAt);
        }

        // 最后别忘了将最后一行也添加到数据列表中
        lineHeights.add(lineHeight);
        lines.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        // 当前一共有多少行
        int lineNum = lines.size();

        // Each row's top is the top padding plus the heights of the rows before it. Children are
        // top-aligned within their row, offset by their own top margin.
        for (int i = 0; i < lineNum; i++) {
            // 当前行的所有View
            List<View> lineViewsList = lines.get(i);
            // 当前行的高度
            int currentLineHeight = lineHeights.get(i);

            for (int j = 0; j < lineViewsList.size(); j++) {
                View childAt = lineViewsList.get(j);
                // 判断子View状态
                if (childAt.getVisibility() == View.GONE) {
                    // Skipping before left advances means a GONE child leaves no gap, though it
                    // may already have forced an earlier wrap.
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) childAt.getLayoutParams();

                // 实际位置
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + childAt.getMeasuredWidth();
                int bc = tc + childAt.getMeasuredHeight();

                // 确定子View的位置
                childAt.layout(lc, tc, rc, bc);

                // 重新刷新横坐标
                left += childAt.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            // 重置横坐标
            left = getPaddingLeft();
            // 将纵坐标下移到下一行
            top += currentLineHeight;
        }
    }
}
